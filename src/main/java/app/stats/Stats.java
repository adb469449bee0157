/*
 * Records events, attributes and numeric values keyed by strings, with onStart and onStop each
 * taking a context.
 */
package app.stats;

import android.content.Context;

public interface Stats {

    void onStart(Context context);

    void logAttribute(String key, String value);

    void logDetailed(String eventName, String action, Double value, String label);

    void logValue(String key, String attach, Double value);

    void logEvent(String action);

    void logEventAttribute(String eventName, String key, String attach);

    void onStop(Context context);
}
