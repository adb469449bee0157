/*
 * Implements Stats on one Firebase Analytics instance taken at construction. Session start and
 * stop become events without parameters, attributes become user properties, and the other log
 * calls fill a Bundle and log it under the given event name.
 */
package app.stats;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/** The stats the app sends, through Firebase Analytics. */
public class FirebaseStats implements Stats {
    public final FirebaseAnalytics analytics;

    public FirebaseStats(Context context) {
        analytics = FirebaseAnalytics.getInstance(context);
    }

    @Override
    public void onStart(Context context) {
        // The context argument plays no part; the instance from the constructor logs the event.
        analytics.logEvent("session_start", null);
    }

    @Override
    public void logAttribute(String key, String value) {
        analytics.setUserProperty(key, value);
    }

    @Override
    public void logDetailed(String eventName, String action, Double value, String label) {
        Bundle params = new Bundle();
        params.putString("action", action);
        // A null value is left out of the bundle rather than logged as zero, while action and
        // detail are put even when null.
        if (value != null) {
            params.putDouble("value", value);
        }
        params.putString("detail", label);
        analytics.logEvent(eventName, params);
    }

    @Override
    public void logValue(String key, String attach, Double value) {
        Bundle params = new Bundle();
        params.putString("attach", attach);
        if (value != null) {
            params.putDouble("value", value);
        }
        analytics.logEvent(key, params);
    }

    @Override
    public void logEvent(String action) {
        analytics.logEvent(action, null);
    }

    @Override
    public void logEventAttribute(String eventName, String key, String attach) {
        Bundle params = new Bundle();
        // Here the caller chooses the parameter key, unlike the fixed keys of logDetailed and
        // logValue.
        params.putString(key, attach);
        analytics.logEvent(eventName, params);
    }

    @Override
    public void onStop(Context context) {
        analytics.logEvent("session_stop", null);
    }
}
