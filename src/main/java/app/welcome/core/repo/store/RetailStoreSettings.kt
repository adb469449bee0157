package app.welcome.core.repo.store

import android.content.Context

/** The retail store the member chose; its location scopes searches (0 when none is chosen). */
class RetailStoreSettings private constructor(context: Context) {

    private val preferences = context.getSharedPreferences("com.torlanix.retailstore", Context.MODE_PRIVATE)

    fun getLocationId(): Int = preferences.getInt("locationId", 0)

    companion object {
        @JvmStatic
        fun getInstance(context: Context): RetailStoreSettings = RetailStoreSettings(context)
    }
}
