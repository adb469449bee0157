package app.util

import android.app.ActivityManager
import android.content.Context
import app.welcome.AppContainer

object StringUtils {

    /** Where the signed-in member is kept. */
    const val MEMBER_PREFERENCES = "com.torlanix.member"
    const val KEY_LOGGED_IN = "com.torlanix.member.loggedin"

    /**
     * Whether the system reports the phone low on memory.
     */
    @JvmStatic
    fun isLowMemory(): Boolean {
        val manager = AppContainer.context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        return ActivityManager.MemoryInfo().also { manager.getMemoryInfo(it) }.lowMemory
    }

    @JvmStatic
    fun isLoggedIn(): Boolean = AppContainer.context
        .getSharedPreferences(MEMBER_PREFERENCES, Context.MODE_PRIVATE)
        .getBoolean(KEY_LOGGED_IN, false)
}
