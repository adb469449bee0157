package com.torlanix

import android.os.Looper
import app.shop.base.config.AppConfig
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf
import standin.shop.ShopServer

/** Starts the shop stand-in server on port 0 and points the app's setting at it. */
class ShopServerRule : ExternalResource() {
    lateinit var server: ShopServer

    override fun before() {
        // Port 0 lets the system pick a free port, so baseUrl() is only known after start.
        server = ShopServer.start(0)
        AppConfig.apiBaseUrl = server.baseUrl()
    }

    override fun after() {
        server.stop()
        // Both globals are cleared so that no later test reaches a stopped server.
        AppConfig.apiBaseUrl = ""
        AppConfig.shopDomain = ""
    }
}

/** Runs the main looper until [done] holds, letting background calls finish; fails after 10 s. */
fun idleUntil(done: () -> Boolean) {
    // The looper is idled before each check, so done runs at least once. Sleeping between rounds
    // lets background calls post their results. Past 10 s, check throws IllegalStateException.
    val end = System.currentTimeMillis() + 10_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        check(System.currentTimeMillis() < end) { "timed out waiting" }
        Thread.sleep(10)
    }
}
