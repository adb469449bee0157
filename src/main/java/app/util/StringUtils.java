package app.util;

import android.util.Log;

import app.image.CrashReporter;

public class StringUtils {

    /** Logs the error and hands it to the crash log. */
    public static void logError(Throwable e) {
        Log.e("TorlaNix", String.valueOf(e.getMessage()), e);
        CrashReporter.getInstance().recordException(e);
    }
}
