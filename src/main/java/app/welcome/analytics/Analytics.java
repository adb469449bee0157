package app.welcome.analytics;

import app.stats.StatsImpl;

/** Sends the app's analytics events through the stats service. */
public final class Analytics {

    public static void trackEvent(String category, String action, String label) {
        StatsImpl.getInstance().logDetailed(category, action, null, label);
    }

    /** An event with the screen it happened on; the further values are optional. */
    public static void trackEvent(String category, String action, String label, String screenName,
                                  Object value, Object extra) {
        StatsImpl.getInstance().logDetailed(category, action != null ? action : screenName, null, label);
    }

    /** A screen shown: its name, its title, and the id of what it shows. */
    public static void sendScreenView(String screenName, String title, String id, boolean isLoggedIn) {
        StatsImpl.getInstance().logDetailed(screenName, title, null, id);
    }

    public static void sendGaScreen(String screenName) {
        StatsImpl.getInstance().logEvent(screenName);
    }
}
