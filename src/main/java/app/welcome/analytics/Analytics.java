package app.welcome.analytics;

import app.stats.StatsImpl;

/** Sends the app's analytics events through the stats service. */
public final class Analytics {

    public static void trackEvent(String category, String action, String label) {
        StatsImpl.getInstance().logDetailed(category, action, null, label);
    }
}
