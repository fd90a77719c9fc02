/*
 * Maps each DeviceAttribute to its bit, so summing over a stream gives the attributes' combined
 * mask.
 */
package app.callback;

import java.util.function.ToIntFunction;

public final class AttributeSumFunction implements ToIntFunction<Object> {

    @Override
    public final int applyAsInt(Object obj) {
        DeviceAttribute deviceAttribute = (DeviceAttribute)obj;
        return deviceAttribute.bit;
    }
}
