/*
 * Kotlin PlatformImplementations subclass that attaches a suppressed exception through
 * Throwable.addSuppressed. The Android SDK level is read once by reflection into
 * SdkVersion.sdkInt, and on a plain JVM, or when that read fails, the value is null and the direct
 * call is used.
 */
package platformcompat;

import java.lang.reflect.Field;

import kotlin.internal.PlatformImplementations;
import kotlin.jvm.internal.Intrinsics;

public class SuppressionHelper extends PlatformImplementations {
    // Throwable.addSuppressed is used from API 19 on; older versions fall back to the base implementation.
    @Override
    public final void addSuppressed(Throwable cause, Throwable exception) {
        Intrinsics.checkNotNullParameter(cause, "cause");
        Intrinsics.checkNotNullParameter(exception, "exception");
        Integer sdkInt = SdkVersion.sdkInt;
        // A null level counts as new enough. For example, a plain JVM calls addSuppressed
        // directly, while SDK 16 goes to the base implementation.
        if (sdkInt == null || sdkInt.intValue() >= 19) {
            cause.addSuppressed(exception);
        } else {
            super.addSuppressed(cause, exception);
        }
    }

    public static final class SdkVersion {
        /**
         * Filled once, when SdkVersion is first initialised.
         */
        public static final Integer sdkInt = getSdkInt();

        private static final Integer getSdkInt() {
            Integer sdk;
            try {
                // Reflection lets this class load even where android.os.Build is absent; the
                // resulting ClassNotFoundException falls into the catch below.
                Field SDK_INT = Class.forName("android.os.Build$VERSION").getField("SDK_INT");
                Object obj = SDK_INT.get(null);
                boolean isInteger = obj instanceof Integer;
                Object value = obj;
                if (!isInteger) {
                    value = null;
                }
                sdk = (Integer) value;
            } catch (Throwable e) {
                sdk = null;
            }
            // A non-Integer field has already become null above, and a zero or negative level also
            // becomes null here.
            return (sdk == null || sdk.intValue() <= 0) ? null : sdk;
        }
    }
}
