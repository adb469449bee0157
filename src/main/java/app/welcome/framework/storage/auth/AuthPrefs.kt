/*
 * Opens one private preferences file through the application context; from builds a new wrapper on
 * each call.
 */
package app.welcome.framework.storage.auth

import android.content.Context
import android.content.SharedPreferences

/** The stored auth cookies. */
class AuthPrefs private constructor(@JvmField val prefs: SharedPreferences) {
    companion object {
        @JvmStatic
        fun from(context: Context) =
            AuthPrefs(context.applicationContext.getSharedPreferences("com.torlanix.app.auth", Context.MODE_PRIVATE))
    }
}
