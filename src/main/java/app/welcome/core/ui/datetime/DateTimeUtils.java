package app.welcome.core.ui.datetime;

/** Time conversions. */
public final class DateTimeUtils {
    /** Seconds to milliseconds. */
    public static long toMillis(long seconds) {
        // For example, 90 seconds gives 90000.
        return seconds * 1000L;
    }

    private DateTimeUtils() {
    }
}
