/*
 * Handles the result of a startup update call. Return code API0001 saves the deep link, marks the
 * activity ready and opens the main screen. Any other code calls onRegisterFailed. A stream error
 * is logged and passed to WelcomePageActivity.handleError.
 */
package app.welcome;

import com.torlanix.WelcomePageActivity;
import com.torlanix.data.model.apiresponse.ReturnCode;

import app.util.StringUtils;
import app.rx.ErrorLoggingSubscriber;

public class GcmUpdateObserver extends ErrorLoggingSubscriber<ReturnCode> {
    public final WelcomePageActivity activity;
    public final String deepLink;

    public GcmUpdateObserver(WelcomePageActivity activity, String deepLink) {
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
        activity.gcmUpdateTime = System.currentTimeMillis() - activity.startTime;
        WelcomePageActivity.logTime(activity, "gcmu", activity.gcmUpdateTime);

        if (item.ReturnCode.equals("API0001")) {
            new SessionPreferences().saveDeepLink(deepLink);
            activity.isReady = true;
            activity.goToMain();
        } else {
            activity.onRegisterFailed();
        }
    }
}
