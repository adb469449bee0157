/*
 * Each test launches WelcomePageActivity with setup() and, on success paths, waits until it starts
 * MainActivity. It then reads what the start left in preferences, in the server's JSON data and in
 * LocaleCurrencyHelper. Server behaviour is changed per test through route and operation, often by
 * wrapping the original AppState handler to record, count or fail calls. Failure paths check the
 * retry dialog, the crash log and that no activity was started.
 */
package com.torlanix

import android.content.Context
import android.content.DialogInterface
import android.net.ConnectivityManager
import android.view.View
import androidx.appcompat.app.AlertDialog
import org.robolectric.RuntimeEnvironment
import app.image.LocaleCurrencyHelper
import app.promo.points.PriceFormatHelper
import app.shop.base.config.AppConfig
import app.welcome.AppContainer
import app.welcome.MigrationPreferences
import app.welcome.SessionPreferences
import app.welcome.framework.storage.auth.AuthPrefs
import com.google.firebase.crashlytics.FirebaseCrashlytics
import ixrorix.filter.IxroRixRadioButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.shop.ShopServer
import java.math.BigDecimal
import java.util.concurrent.atomic.AtomicInteger

/** The launcher's flow: app state, languages and currency, registration, and its failing paths. */
@RunWith(RobolectricTestRunner::class)
class WelcomePageTest {
    @get:Rule
    val shop = ShopServerRule()

    private fun launch() = Robolectric.buildActivity(WelcomePageActivity::class.java).setup().get()

    /**
     * peek waits without consuming; nextStartedActivity then consumes the intent, so a later
     * launch in the same test is judged on its own start.
     */
    private fun reachesMain(welcome: WelcomePageActivity) {
        idleUntil { shadowOf(welcome).peekNextStartedActivity() != null }
        assertEquals(MainActivity::class.java.name, shadowOf(welcome).nextStartedActivity.component?.className)
    }

    @Test
    fun newDeviceRegistersAndOpensMain() {
        reachesMain(launch())
        val guid = SessionPreferences().guid
        // The server keeps devices keyed by guid; the uAUTH it issued must equal the cookie saved
        // in AuthPrefs.
        val device = shop.server.data.getAsJsonObject("devices").getAsJsonObject(guid)
        assertEquals(device.get("uAUTH").asString, AuthPrefs.from(AppContainer.application).prefs.getString("com.torlanix.cookie.uauth", null))
        assertEquals(guid, AppContainer.instance.session.guid)
        assertTrue(MigrationPreferences.getInstance().appRegisterDate > 0)
    }

    @Test
    fun registeredDeviceUpdatesItsPushTokenInstead() {
        reachesMain(launch())
        val devices = shop.server.data.getAsJsonObject("devices")
        val guid = SessionPreferences().guid
        // A marker token is planted so the second start can be seen to overwrite it.
        devices.getAsJsonObject(guid).addProperty("pushToken", "old")
        reachesMain(launch())
        // One device after two starts means the second start updated the existing guid instead of
        // registering again.
        assertEquals(1, devices.size())
        assertTrue(devices.getAsJsonObject(guid).get("pushToken").asString != "old")
    }

    @Test
    fun shopLanguageAndCurrencyAreApplied() {
        reachesMain(launch())
        // The device speaks en-US, which the shop offers; its currency there is USD.
        assertEquals("en-US", LocaleCurrencyHelper.getSwitchLang())
        // LocaleCurrencyHelper keeps the full "en-US" tag, while the app context's first locale is
        // compared by language only.
        assertEquals("en", AppContainer.context.resources.configuration.locales[0].language)
        assertEquals("USD", LocaleCurrencyHelper.getBaseCurrency())
        assertFalse(LocaleCurrencyHelper.isBaseCurrencyDefault())
        // assertEquals uses BigDecimal.equals, which also compares scale, so the rate must come
        // back as 0.031 exactly, not 0.0310.
        assertEquals(BigDecimal("0.031"), LocaleCurrencyHelper.getExchangeRate("USD"))
        assertEquals("US Dollar", LocaleCurrencyHelper.getBaseCurrencyName())
    }

    @Test
    fun keptLanguageAndCurrencyApplyAtTheNextStart() {
        LocaleCurrencyHelper.setSwitchLang("zh-TW")
        LocaleCurrencyHelper.setBaseCurrency("HKD")
        val languages = mutableListOf<String?>()
        val appState = shop.server.operationHandler("AppState")
        // The wrapper records each request's accept-language header and then delegates, so
        // AppState answers stay unchanged.
        shop.server.operation("AppState") { languages += it.headers["accept-language"]; appState.handle(it) }
        (AppContainer.application as TorlaNixApp).onCreate()
        reachesMain(launch())
        // Exactly one AppState call, sent with zh-TW: the kept language wins over the device's
        // en-US.
        assertEquals(listOf("zh-TW"), languages)
        assertEquals("zh-TW", AppContainer.context.resources.configuration.locales[0].toLanguageTag())
        assertEquals("HK$1,280", PriceFormatHelper.create(BigDecimal(1280)).apply { withCurrencySymbol = true }.toString())
    }

    @Test
    fun retryAfterAFailedStartLoadsTheLanguages() {
        // With shop id 2 the start ends in the dialog. Id 1 is restored before the retry, so the
        // retry must also load languages and currency, which is shown by USD.
        AppConfig.shopId = 2
        val welcome = launch()
        idleUntil { welcome.dialog != null }
        AppConfig.shopId = 1
        welcome.dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        reachesMain(welcome)
        assertEquals("USD", LocaleCurrencyHelper.getBaseCurrency())
    }

    @Test
    fun refusedRegistrationIsLoggedAndOffersRetry() {
        val crashlytics = FirebaseCrashlytics.getInstance()
        crashlytics.exceptions.clear()
        shop.server.route("POST", "/api/device/register") {
            // The register endpoint now answers with return code API0002 and message "closed"
            // instead of registering.
            ShopServer.Answer.json(ShopServer.returnCode("API0002", "closed"))
        }
        val welcome = launch()
        idleUntil { welcome.dialog != null }
        // After the refusal, the activity is not ready, no guid was saved, the code and message
        // reached the crash log, and MainActivity never started.
        assertFalse(welcome.isReady)
        assertNull(SessionPreferences().guid)
        assertTrue(crashlytics.exceptions.any { it.message!!.contains("ReturnCode: API0002, msg: closed") })
        assertNull(shadowOf(welcome).peekNextStartedActivity())
    }

    @Test
    fun appStateIsLoadedAgainAfterOneFailure() {
        val calls = AtomicInteger()
        val appState = shop.server.operationHandler("AppState")
        shop.server.operation("AppState") {
            // Only the first AppState call fails; with two calls in total, the start retried
            // exactly once.
            if (calls.incrementAndGet() == 1) ShopServer.graphqlError("busy") else appState.handle(it)
        }
        val welcome = launch()
        reachesMain(welcome)
        assertEquals(2, calls.get())
        assertEquals("TorlaNix Shop", welcome.appState.shopName)
        // The shop's text colour reaches the views that paint it.
        assertEquals(0xFF37474F.toInt(), IxroRixRadioButton(welcome, null, 0).currentTextColor)
    }

    @Test
    fun offlineDialogHidesTheContent() {
        val connectivity = RuntimeEnvironment.getApplication()
            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network the launch is offline from the start.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        val welcome = launch()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Pressing the positive button while still offline must leave the content hidden and the
        // dialog field set.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // A condition that always holds runs the main looper once.
        idleUntil { true }
        assertEquals(View.INVISIBLE, welcome.offlineView.contentView.visibility)
        assertNotNull(welcome.dialog)
    }
}
