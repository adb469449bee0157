/*
 * Wraps an application context. getInstance throws IllegalStateException until instance is
 * assigned, and the constructor does not assign it.
 */
package app.repo;

import android.content.Context;

public class AppRepo {

    public static AppRepo instance;

    public Context appContext;

    public AppRepo(Context context) {
        appContext = context.getApplicationContext();
    }

    public static AppRepo getInstance() {
        if (instance == null) {
            throw new IllegalStateException("NyRepo is not init");
        }

        return instance;
    }
}
