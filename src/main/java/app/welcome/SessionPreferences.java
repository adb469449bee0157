package app.welcome;

import android.content.Context;
import android.content.SharedPreferences;

/** The device's session: its guid from registration and the deep link it was opened with. */
public class SessionPreferences {
    public SharedPreferences prefs;

    /**
     * Reads AppContainer.context, so AppContainer.init must have run first.
     */
    public void init() {
        prefs = AppContainer.context.getSharedPreferences("com.torlanix.app.session", Context.MODE_PRIVATE);
    }

    public String getGuid() {
        // The preferences open on first use.
        if (prefs == null) {
            init();
        }
        // Null when no guid is stored.
        return prefs.getString("com.torlanix.app.guid", null);
    }

    public void saveDeepLink(String deepLink) {
        if (prefs == null) {
            init();
        }
        // commit writes synchronously and returns only once the write is done.
        prefs.edit().putString("com.torlanix.app.deeplink", deepLink).commit();
    }
}
