package com.torlanix.helper

import android.app.Activity
import android.content.ComponentCallbacks2
import android.content.Context
import app.image.ImageLoader
import app.welcome.util.linkParser

object AppHelper {

    /** Opens the search results for [keyword]. */
    @JvmStatic
    fun openSearch(context: Context?, keyword: String, searchType: String?) {
        // A null searchType is passed on as an empty string.
        linkParser(context, keyword, searchType ?: "")
    }

    /** Frees what the app can: pending image loads and the caches the system may trim. */
    @JvmStatic
    fun releaseMemory(activity: Activity) {
        ImageLoader.getInstance(activity).cancelAll()
        // Asks the application to trim as it would when memory runs low, so its caches let go.
        activity.application.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW)
    }
}
