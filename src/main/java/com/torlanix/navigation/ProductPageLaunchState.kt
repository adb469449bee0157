package com.torlanix.navigation

/** Whether a product page has been opened from a list. */
object ProductPageLaunchState {
    @JvmField
    var isLaunched = false
}
