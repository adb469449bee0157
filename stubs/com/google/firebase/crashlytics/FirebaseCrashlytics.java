// Stand-in for Firebase Crashlytics: keeps what it is given.
package com.google.firebase.crashlytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Firebase Crashlytics, which cannot be had here: it keeps the log lines and the
 * exceptions it is given, and whether collection is on, for the app and its tests to read.
 */
public class FirebaseCrashlytics {
    private static FirebaseCrashlytics instance;

    public final List<String> logs = Collections.synchronizedList(new ArrayList<>());
    public final List<Throwable> exceptions = Collections.synchronizedList(new ArrayList<>());
    public boolean collectionEnabled;

    public static synchronized FirebaseCrashlytics getInstance() {
        if (instance == null) {
            instance = new FirebaseCrashlytics();
        }
        return instance;
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }

    public void log(String message) {
        logs.add(message);
    }

    /**
     * Only stores it; Crashlytics would report it as a non-fatal event.
     */
    public void recordException(Throwable throwable) {
        exceptions.add(throwable);
    }
}
