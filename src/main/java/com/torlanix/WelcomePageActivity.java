package com.torlanix;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.torlanix.main.WelcomeOfflineView;

/** The launcher: the splash page that prepares the app, then opens {@link MainActivity}. */
public class WelcomePageActivity extends AppCompatActivity {
    private static final String TAG = "WelcomePageActivity";

    public long startTime;
    public long adIdTime;
    public long gcmUpdateTime;
    public long gcmRegisterTime;
    public boolean languageDone;
    public boolean welcomeReady;
    public boolean isReady;
    public boolean isRegistered;
    public WelcomeOfflineView offlineView;

    public static void logTime(WelcomePageActivity activity, String tag, long time) {
        Log.d(TAG, tag + " " + time + "ms");
    }

    public static void handleError(WelcomePageActivity activity) {
        activity.onRegisterFailed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startTime = System.currentTimeMillis();
        setContentView(R.layout.welcome_page);
        isReady = true;
        languageDone = true;
        welcomeReady = true;
        tryProceed();
    }

    public void tryProceed() {
        if (languageDone && welcomeReady && isReady) {
            goToMain();
        }
    }

    public void goToMain() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    public void onRegisterFailed() {
        isReady = false;
    }
}
