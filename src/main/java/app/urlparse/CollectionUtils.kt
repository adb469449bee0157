package app.urlparse

import android.app.Application
import app.welcome.Session
import app.welcome.SessionPreferences
import app.welcome.framework.storage.auth.AuthPrefs

object CollectionUtils {

    /**
     * Removes the elements [filter] accepts, in place; true when any was removed.
     */
    @JvmStatic
    fun <T> removeIf(list: MutableCollection<T>, filter: (T) -> Boolean): Boolean {
        var removed = false
        val iterator = list.iterator()
        while (iterator.hasNext()) {
            if (filter(iterator.next())) {
                iterator.remove()
                removed = true
            }
        }
        return removed
    }

    @JvmStatic
    fun <T> toList(array: Array<T>): List<T> = array.toList()

    /** The session of the registered device, from its stored guid and auth cookie. */
    @JvmStatic
    fun createSession(app: Application): Session {
        val uAuth = AuthPrefs.from(app).prefs.getString("com.torlanix.cookie.uauth", null)
        return Session(SessionPreferences().guid, uAuth)
    }
}
