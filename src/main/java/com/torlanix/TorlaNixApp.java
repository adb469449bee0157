package com.torlanix;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;

import app.welcome.AppContainer;

/**
 * The application: fills the static holders and starts the app's services, in the order they
 * need each other.
 */
public class TorlaNixApp extends Application {

    public static Context getAppContext() {
        return AppContainer.appContext;
    }

    public static Resources getAppResources() {
        return AppContainer.getResources();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppContainer.init(this);
    }
}
