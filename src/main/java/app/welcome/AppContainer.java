package app.welcome;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;

import app.network.ImageCacheConfig;

/**
 * Static holder of the application and its (possibly locale-wrapped) context, filled by
 * {@link com.torlanix.TorlaNixApp#onCreate()}. {@link #instance} and {@link #INSTANCE} are the
 * same object.
 */
public class AppContainer {
    public static Application application;
    /** The context the app reads; replaced by a locale-wrapped one when the language changes. */
    public static Context context;
    public static Context appContext;
    public static AppContainer instance;
    public static AppContainer INSTANCE;

    public Object cmsContext;
    public ImageCacheConfig imageCache;
    public Session session;

    /**
     * Null until init runs.
     */
    public static Context getContext() {
        return context;
    }

    /**
     * Throws NullPointerException before init, while context is still null.
     */
    public static Resources getResources() {
        return context.getResources();
    }

    public static void init(Application app) {
        application = app;
        // All three start as the application itself. Of the three fields, only context is
        // documented as replaceable.
        context = app;
        appContext = app;
        instance = new AppContainer();
        // Both fields point to the new container, and every init call replaces it.
        INSTANCE = instance;
    }
}
