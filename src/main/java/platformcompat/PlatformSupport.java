package platformcompat;

/**
 * Fallback for platforms without Throwable.addSuppressed: the exception is dropped.
 */
public class PlatformSupport {
    public void addSuppressed(Throwable cause, Throwable exception) {
    }
}
