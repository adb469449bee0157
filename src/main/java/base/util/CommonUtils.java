package base.util;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import app.shop.base.config.AppConfig;

import app.network.ImageCacheConfig;

import okhttp3.Cache;
import okhttp3.CookieJar;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public class CommonUtils {

    /** An OkHttp client with the given disk cache, interceptor and cookie jar, each optional. */
    public static OkHttpClient createClient(ImageCacheConfig cacheConfig, Interceptor interceptor, CookieJar cookieJar) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        if (cacheConfig != null) {
            // maxSize is in bytes, as OkHttp's Cache takes it.
            builder.cache(new Cache(cacheConfig.directory, cacheConfig.maxSize));
        }
        if (interceptor != null) {
            // An application interceptor runs once per call, before the cache is consulted.
            builder.addInterceptor(interceptor);
        }
        if (cookieJar != null) {
            builder.cookieJar(cookieJar);
        }
        // Each call builds a new client with its own connection pool and dispatcher, so share the
        // result.
        return builder.build();
    }

    public static void logError(Throwable t) {
        // String.valueOf turns a null message into "null", since Log needs text.
        Log.e("TorlaNix", String.valueOf(t.getMessage()), t);
    }

    /** Whether the member's address book is offered ({@link AppConfig#isAddressBookEnabled()}). */
    public static boolean isAddressBookEnabled() {
        return AppConfig.INSTANCE.isAddressBookEnabled();
    }

    /** Hides the soft keyboard shown for the view's window. */
    public static void hideKeyboard(Context context, View view) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
