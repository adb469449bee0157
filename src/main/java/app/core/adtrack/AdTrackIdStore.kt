package app.core.adtrack

import android.content.Context

/**
 * The ad-track id the app was opened with, kept with the time it stops counting, and the source
 * the app says it came from.
 */
class AdTrackIdStore(context: Context?) {
    /**
     * Throws when context is null. The application context keeps an activity from being held.
     */
    private val prefs = context!!.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /**
     * Availability ignores the expiry. isAdTrackIdValid checks the expiry and reads false when
     * none is stored, since 0 is never in the future.
     */
    val isAdTrackIdAvailable: Boolean
        get() = !adTrackId.isNullOrEmpty()

    /** The id counts until its expiry time. */
    val isAdTrackIdValid: Boolean
        get() = prefs.getLong(KEY_EXPIRY, 0L) > System.currentTimeMillis()

    val adTrackId: String?
        get() = prefs.getString(KEY_ID, null)

    fun saveSource(source: String) {
        prefs.edit().putString(KEY_SOURCE, source).apply()
    }

    companion object {
        const val PREFS = "com.torlanix.adtrack"
        const val KEY_ID = "adTrackId"
        const val KEY_EXPIRY = "adTrackIdExpiry"
        const val KEY_SOURCE = "source"
    }
}
