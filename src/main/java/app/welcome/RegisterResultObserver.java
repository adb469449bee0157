/*
 * Handles the result of the startup registration call. Every non-error result first logs the
 * elapsed time and stamps appRegisterDate in the migration preferences with the current time,
 * whatever the return code. On API0001 it stores the uAUTH cookie and the GUID from item.Data,
 * saves a non-empty deep link, builds a new session and opens the main screen. Other codes and a
 * null item are reported to CrashReporter and end in onRegisterFailed.
 */
package app.welcome;

import android.content.SharedPreferences;

import com.torlanix.WelcomePageActivity;
import com.torlanix.data.model.apiresponse.ReturnCode;

import app.util.StringUtils;
import app.rx.ErrorLoggingSubscriber;
import app.welcome.framework.storage.auth.AuthPrefs;
import app.image.CrashReporter;
import app.urlparse.CollectionUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RegisterResultObserver extends ErrorLoggingSubscriber<ReturnCode> {
    public final WelcomePageActivity activity;
    public final String deepLink;

    public RegisterResultObserver(WelcomePageActivity activity, String deepLink) {
        this.activity = activity;
        this.deepLink = deepLink;
    }

    @Override
    public void onError(Throwable e) {
        StringUtils.logError(e);
        WelcomePageActivity.handleError(activity);
    }

    @Override
    public void onNext(ReturnCode item) {
        activity.gcmRegisterTime = System.currentTimeMillis() - activity.startTime;
        WelcomePageActivity.logTime(activity, "gcmr", activity.gcmRegisterTime);

        MigrationPreferences migrationPreferences = MigrationPreferences.getInstance();
        // The same format resource is used by MigrationPreferences.getAppRegisterDate, so the
        // stored string can be parsed back.
        SimpleDateFormat format = new SimpleDateFormat(AppContainer.getContext().getString(AppStrings.date_format_yyyy_mm_dd_hh_mm));
        Date date = new Date();
        SharedPreferences.Editor editor = migrationPreferences.prefs.edit();
        editor.putString("appRegisterDate", format.format(date));
        editor.commit();

        if (item != null && "API0001".equals(item.ReturnCode)) {

            AuthPrefs.from(activity).prefs.edit().putString("com.torlanix.cookie.uauth", item.uAUTH).commit();

            SessionPreferences sessionPreferences = new SessionPreferences();
            // A new SessionPreferences may have no prefs yet; init() fills them before the GUID is
            // written.
            if (sessionPreferences.prefs == null) {
                sessionPreferences.init();
            }
            SharedPreferences.Editor guidEditor = sessionPreferences.prefs.edit();
            guidEditor.putString("com.torlanix.app.guid", item.Data);
            guidEditor.commit();

            activity.isRegistered = true;

            // Unlike GcmUpdateObserver, a null or empty deep link is not saved.
            if (deepLink != null && !deepLink.isEmpty()) {
                new SessionPreferences().saveDeepLink(deepLink);
            }

            // The session is rebuilt only after the cookie and GUID commits above.
            AppContainer.instance.session = CollectionUtils.createSession(AppContainer.application);

            activity.isReady = true;
            activity.goToMain();
        } else {
            if (item != null) {
                CrashReporter.getInstance().recordException(new Exception("onRequestFinished register error, ReturnCode: " + item.ReturnCode + ", msg: " + item.Message));
            } else {
                CrashReporter.getInstance().recordException(new Exception("onRequestFinished register error, item is null"));
            }
            activity.onRegisterFailed();
        }
    }
}
