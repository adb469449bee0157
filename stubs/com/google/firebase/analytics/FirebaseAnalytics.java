// Stand-in for Firebase Analytics: keeps the events it is given.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Firebase Analytics, which cannot be had here: it keeps the events (name and
 * parameters) and the user properties it is given.
 */
public class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    public final List<String> events = Collections.synchronizedList(new ArrayList<>());
    public final Map<String, String> userProperties = Collections.synchronizedMap(new HashMap<>());

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /**
     * Keeps each event as a string in memory; Firebase sends them instead.
     */
    public void logEvent(String name, Bundle params) {
        StringBuilder sb = new StringBuilder(name);
        if (params != null) {
            for (String key : params.keySet()) {
                sb.append(' ').append(key).append('=').append(params.get(key));
            }
        }
        events.add(sb.toString());
    }

    public void setUserProperty(String name, String value) {
        userProperties.put(name, value);
    }
}
