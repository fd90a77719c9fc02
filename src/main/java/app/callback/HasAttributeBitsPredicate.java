/*
 * Accepts a Device when any attribute's bit overlaps 24, which is the occupancy 8 and contact 16
 * bits. For example, a contact attribute passes and humidity 2 alone does not.
 */
package app.callback;

import java.util.Iterator;
import java.util.function.Predicate;

public final class HasAttributeBitsPredicate implements Predicate {

    @Override
    public final boolean test(Object object) {
        Device device = (Device) object;
        Iterator<DeviceAttribute> iterator = device.attributes.values().iterator();
        while (iterator.hasNext()) {
            DeviceAttribute attribute = iterator.next();
            if ((attribute.bit & 24) > 0) {
                return true;
            }
        }

        return false;
    }
}
