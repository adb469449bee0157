/*
 * Singleton Stats that forwards each call unchanged to delegate. getInstance builds an empty
 * instance lazily with double-checked locking on a volatile field. Nothing here assigns delegate,
 * so it must be set before onStart or any log call.
 */
package app.stats;

import android.content.Context;

public class StatsImpl implements Stats {

    public volatile static StatsImpl instance;
    /**
     * Receives every call; all seven methods pass their arguments through as given.
     */
    public Stats delegate;

    /**
     * The volatile instance and a second null check under the class lock make concurrent first
     * calls share one instance.
     */
    public static StatsImpl getInstance() {
        if (instance == null) {
            synchronized (StatsImpl.class) {
                if (instance == null) {
                    instance = new StatsImpl();
                }
            }
        }
        return instance;
    }

    @Override
    public void logEvent(String action) {
        delegate.logEvent(action);
    }

    @Override
    public void logEventAttribute(String eventName, String key, String attach) {
        delegate.logEventAttribute(eventName, key, attach);
    }

    @Override
    public void logValue(String key, String attach, Double value) {
        delegate.logValue(key, attach, value);
    }

    @Override
    public void onStart(Context context) {
        delegate.onStart(context);
    }

    @Override
    public void logAttribute(String key, String value) {
        delegate.logAttribute(key, value);
    }

    @Override
    public void logDetailed(String eventName, String action, Double value, String label) {
        delegate.logDetailed(eventName, action, value, label);
    }

    @Override
    public void onStop(Context context) {
        delegate.onStop(context);
    }
}
