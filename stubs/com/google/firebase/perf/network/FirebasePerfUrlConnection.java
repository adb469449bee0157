// Stand-in for Firebase Performance's URL-connection instrumentation: hands each connection back.
package com.google.firebase.perf.network;

/**
 * Stand-in for Firebase Performance's URL-connection instrumentation, which cannot be had here:
 * no traces are kept, and each connection is handed back unchanged.
 */
public final class FirebasePerfUrlConnection {
    private FirebasePerfUrlConnection() {
    }

    /**
     * Returns it unwrapped; Firebase wraps it to trace.
     */
    public static Object instrument(Object connection) {
        return connection;
    }
}
