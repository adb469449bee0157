/*
 * Launches the app: the app state, derived from the device id, and the shop's available languages
 * load side by side. Each load feeds a flag, and `tryProceed` goes on only when both
 * `languageDone` and `welcomeReady` are true. It then refreshes the push token if a GUID was
 * saved, or registers the device if not, and passes the launch link to the result observers. A
 * failed app state load reaches `onRegisterFailed` through `handleError`, which offers a retry
 * that reloads only what is still missing. Every subscription is held in `disposables`, and
 * `onDestroy` disposes of all of them.
 */
package com.torlanix;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.messaging.FirebaseMessaging;
import com.torlanix.main.WelcomeOfflineView;
import com.torlanix.retrofit.DeviceInfo;
import com.torlanix.retrofit.TorlaNixApiClient;

import app.rx.ErrorLoggingSubscriber;
import app.shop.base.config.AppConfig;
import app.welcome.AdIdAppStateFunction;
import app.welcome.AppState;
import app.welcome.AppStateOnErrorFunction;
import app.welcome.AvailableLanguageObserver;
import app.welcome.GcmUpdateObserver;
import app.welcome.RegisterResultObserver;
import app.welcome.SessionPreferences;
import app.welcome.WelcomeOfflineDialogClickListener;
import app.welcome.core.repo.store.RetailStoreSettings;
import com.torlanix.cms.CmsContext;
import app.storetype.FeatureFlags;
import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The launcher: loads the app state and the shop's languages, registers the device (or refreshes
 * its push token), then opens {@link MainActivity}. Without a network it shows the offline dialog.
 */
public class WelcomePageActivity extends AppCompatActivity {
    /**
     * Log tag used by `logTime`.
     */
    private static final String TAG = "WelcomePageActivity";

    /**
     * Wall-clock milliseconds taken at `onCreate`.
     */
    public long startTime;
    public long adIdTime;
    public long gcmUpdateTime;
    public long gcmRegisterTime;
    /**
     * The language load is cleared on retry. `welcomeReady` is set only when the app state stream
     * completes, so a completed app state is not loaded again.
     */
    public boolean languageDone;
    public boolean welcomeReady;
    public boolean isReady;
    /**
     * Read once in `onCreate` from the saved GUID. It chooses between `updatePushToken` and
     * `registerDevice`.
     */
    public boolean isRegistered;
    public WelcomeOfflineView offlineView;
    public AppState appState;
    /**
     * The last dialog shown; each call to `showDialog` replaces it.
     */
    public AlertDialog dialog;

    /**
     * Holds every subscription started here. Disposing of it in `onDestroy` stops results from
     * reaching a destroyed activity.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * The launch intent's data as a string, or null when the app was opened without a link.
     */
    private String deepLink;

    /**
     * Logs the value at debug level; for example, tag "adId" with time 120 logs "adId 120ms".
     */
    public static void logTime(WelcomePageActivity activity, String tag, long time) {
        Log.d(TAG, tag + " " + time + "ms");
    }

    /**
     * A static route to `onRegisterFailed`, called from the app state error path.
     */
    public static void handleError(WelcomePageActivity activity) {
        activity.onRegisterFailed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startTime = System.currentTimeMillis();
        setContentView(R.layout.welcome_page);
        offlineView = new WelcomeOfflineView(findViewById(R.id.welcome_content));
        deepLink = getIntent().getDataString();
        // A saved GUID means the device was registered on an earlier launch.
        isRegistered = new SessionPreferences().getGuid() != null;
        // When offline, only the dialog shows; neither load is started from here.
        if (!isOnline()) {
            showDialog(R.string.welcome_offline_message, R.string.welcome_ok, new WelcomeOfflineDialogClickListener(this));
            return;
        }
        loadAppState();
        loadLanguages();
    }

    @Override
    protected void onDestroy() {
        // Disposal comes before `super`, so no stream emits while the activity is being torn down.
        disposables.dispose();
        super.onDestroy();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void loadAppState() {
        // A raw `Flowable` of the device id, so the subscriber receives `Object` and casts it.
        Flowable adId = Flowable.just(deviceId());
        // The device id is mapped to the app state. Errors are replaced by the fallback function's
        // result, the work runs on the IO scheduler, and results arrive on the main thread.
        disposables.add((Disposable) adId
                .flatMap(new AdIdAppStateFunction(this))
                .onErrorResumeNext(new AppStateOnErrorFunction(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ErrorLoggingSubscriber<Object>() {
                    @Override
                    public void onNext(Object state) {
                        appState = (AppState) state;
                        CmsContext.getInstance().saveColorSettings(appState.getColors());
                        FeatureFlags.INSTANCE.setEnabled(appState.isShopHomeV4Enabled());
                        // An empty domain leaves the configured shop domain unchanged.
                        if (!appState.getDomain().isEmpty()) {
                            AppConfig.instance.setShopDomain(appState.getDomain());
                        }
                        RetailStoreSettings.getInstance(WelcomePageActivity.this).applyShopSettings(appState.getRetailStore());
                    }

                    @Override
                    public void onError(Throwable t) {
                        // Logs through the base subscriber, then offers the retry dialog.
                        super.onError(t);
                        handleError(WelcomePageActivity.this);
                    }

                    @Override
                    public void onComplete() {
                        // Set only on completion, so after an error `welcomeReady` stays false and
                        // a retry reloads the app state.
                        welcomeReady = true;
                        tryProceed();
                    }
                }));
    }

    private void loadLanguages() {
        // Languages for the configured shop; the observer gets this activity.
        disposables.add(TorlaNixApiClient.instance.apiService.getAvailableLanguage(AppConfig.instance.getShopId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new AvailableLanguageObserver(this)));
    }

    /** Once the app state and the languages are in, registers the device or refreshes its push token. */
    public void tryProceed() {
        // Returns early until both loads are marked done.
        if (!languageDone || !welcomeReady) {
            return;
        }
        // The GUID is null when the device has never registered.
        String guid = new SessionPreferences().getGuid();
        DeviceInfo device = new DeviceInfo(AppConfig.instance.getShopId(), deviceId(),
                FirebaseMessaging.getInstance().getToken(), guid, "Android");
        // Uses the value read in `onCreate`; nothing here updates it.
        if (isRegistered) {
            disposables.add(TorlaNixApiClient.instance.apiService.updatePushToken(device)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new GcmUpdateObserver(this, deepLink)));
        } else {
            disposables.add(TorlaNixApiClient.instance.apiService.registerDevice(device)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new RegisterResultObserver(this, deepLink)));
        }
    }

    public void goToMain() {
        Intent intent = new Intent(this, MainActivity.class);
        // `CLEAR_TOP` with `NEW_TASK` starts the main screen fresh in the task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The link or push message that opened the app goes on to the main screen, which opens it.
        intent.setData(getIntent().getData());
        // Extras are copied only when present.
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        startActivity(intent);
        // Finishing removes the launcher, so Back does not return to it.
        finish();
    }

    /** Offers to try again: the languages, and the app state if it did not load; then the registration. */
    public void onRegisterFailed() {
        isReady = false;
        // No dialog is shown once the activity is finishing.
        if (isFinishing()) {
            return;
        }
        // A retry always reloads the languages, and reloads the app state only if it never
        // completed. `tryProceed` again waits for both flags before registering.
        showDialog(R.string.welcome_register_failed, R.string.welcome_retry, (d, which) -> {
            // Cleared first, so `tryProceed` cannot pass on the previous language result.
            languageDone = false;
            loadLanguages();
            if (!welcomeReady) {
                loadAppState();
            }
        });
    }

    /**
     * The dialog is not cancelable, so only its button dismisses it.
     */
    private void showDialog(int message, int button, DialogInterface.OnClickListener listener) {
        dialog = new AlertDialog.Builder(this)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(button, listener)
                .show();
    }

    /**
     * No connectivity service, or no active network, counts as offline.
     */
    private boolean isOnline() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    /**
     * Uses `ANDROID_ID`, or an empty string when the system returns null.
     */
    private String deviceId() {
        String id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        return id != null ? id : "";
    }
}
