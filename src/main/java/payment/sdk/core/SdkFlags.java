package payment.sdk.core;

/**
 * Switches read across the SDK.
 */
public class SdkFlags {
    /**
     * Static and mutable: one setting for the whole process, false until changed.
     */
    public static Boolean debugMode = false;
}
