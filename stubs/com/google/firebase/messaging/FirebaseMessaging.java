// Stand-in for Firebase Cloud Messaging: hands out a push token.
package com.google.firebase.messaging;

import java.util.UUID;

/**
 * Stand-in for Firebase Cloud Messaging, which cannot be had here: it hands out this install's
 * push token, one random value for the life of the process.
 */
public class FirebaseMessaging {
    private static FirebaseMessaging instance;

    private final String token = UUID.randomUUID().toString();

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    /**
     * Returns the string directly; Firebase returns a Task.
     */
    public String getToken() {
        return token;
    }
}
