package app.urlparse;

import android.app.Application;

import app.welcome.Session;
import app.welcome.SessionPreferences;
import app.welcome.framework.storage.auth.AuthPrefs;

public class CollectionUtils {

    /** The session of the registered device, from its stored guid and auth cookie. */
    public static Session createSession(Application app) {
        String uAuth = AuthPrefs.from(app).prefs.getString("com.torlanix.cookie.uauth", null);
        return new Session(new SessionPreferences().getGuid(), uAuth);
    }
}
