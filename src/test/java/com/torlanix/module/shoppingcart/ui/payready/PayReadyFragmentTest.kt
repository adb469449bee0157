/*
 * Tests the web pay step in ShoppingCartActivity. setUp points HTTPS and the payment SDK at a
 * PaymentGatewayServer and sets the gateway config, and tearDown undoes both. open() first loads
 * the cart through the shared data manager. It then sends a pay-channel return link into
 * MainActivity, follows the intent that starts into ShoppingCartActivity and loads the page in
 * PayReadyFragment's WebView. Google Pay runs by calling the fragment's button handler with the
 * page's PAY data and answering the wallet sheet with a built PaymentData. The tests then check
 * cookies, the step tab, analytics events, the gateway's last body and the WebView's URLs.
 */
package com.torlanix.module.shoppingcart.ui.payready

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebView
import android.webkit.WebViewClient
import app.core.adtrack.AdTrackIdStore
import app.core.base.checkout.finish.PayFinishHandler
import app.core.module.shoppingcart.R
import app.core.module.shoppingcart.ServiceLocator
import app.core.module.shoppingcart.di.ShoppingCartComponent
import app.core.module.shoppingcart.payment.GooglePayPayment
import app.core.module.shoppingcart.payment.PaymentProvider
import app.module.router.ShoppingCartDataManager
import app.shop.base.config.AppConfig
import com.google.android.gms.wallet.PaymentData
import com.google.firebase.analytics.FirebaseAnalytics
import com.torlanix.MainActivity
import com.torlanix.ShopServerRule
import com.torlanix.idleUntil
import com.torlanix.module.shoppingcart.ui.ShoppingCartActivity
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import stubserver.payment.PaymentGatewayServer
import java.net.URL
import javax.net.ssl.HttpsURLConnection

/** The web pay step on the shop stand-in's pay pages, with Google Pay through the gateway stand-in. */
@RunWith(RobolectricTestRunner::class)
class PayReadyFragmentTest {
    @get:Rule
    val shop = ShopServerRule()

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Kept so tearDown can restore the process-wide default factory that setUp replaces.
     */
    private val defaultFactory = HttpsURLConnection.getDefaultSSLSocketFactory()
    private lateinit var gateway: PaymentGatewayServer
    private lateinit var activity: ShoppingCartActivity
    private lateinit var fragment: PayReadyFragment
    /**
     * Each entry is an event name followed by its parameters, as the contains and startsWith
     * checks below expect.
     */
    private val events get() = FirebaseAnalytics.getInstance(app).events
    /**
     * A token in the ECv2 signed shape that walletAnswers puts into PaymentData. Only its
     * signature "sig" is checked later, in the body the gateway received.
     */
    private val signedToken = JSONObject().put("signature", "sig").put("protocolVersion", "ECv2")
        .put("signedMessage", """{"ephemeralPublicKey":"epk","encryptedMessage":"enc","tag":"t"}""").toString()

    @Before
    fun setUp() {
        AppConfig.shopDomain = "127.0.0.1"
        gateway = PaymentGatewayServer()
        // The default factory is global to HttpsURLConnection, so it stays in force until tearDown
        // puts the saved one back.
        HttpsURLConnection.setDefaultSSLSocketFactory(gateway.socketFactory())
        payment.sdk.core.config.SdkConfig.setServerAddress(gateway.address())
        AppConfig.paymentGatewayUrl = "https://gateway.example/tpc/payment/pay-by-token"
        AppConfig.paymentAppId = 7
        AppConfig.paymentAppKey = "key-1"
    }

    @After
    fun tearDown() {
        gateway.stop()
        HttpsURLConnection.setDefaultSSLSocketFactory(defaultFactory)
        payment.sdk.core.config.SdkConfig.setServerAddress(null)
    }

    private fun url(path: String) = shop.server.baseUrl() + path

    /** The cart the checkout holds, then a pay channel's return link to the page [path]: the pay step in the checkout screen. */
    private fun open(path: String) {
        val cart = (ServiceLocator.getInstance().shoppingCartComponent as ShoppingCartComponent).shoppingCartDataManager
        // Loads the cart before the link, so the pay step has one; the Google Pay request's total
        // of 3370.0 matches it.
        cart.update(ShoppingCartDataManager.Action.GetShoppingCart)
        idleUntil { cart.shoppingCart != null }
        // The page URL is encoded into the url query parameter of the app's pay-channel return
        // link.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("torlanixshop://PayChannelReturn?url=" + Uri.encode(url(path))))
        Robolectric.buildActivity(MainActivity::class.java, link).setup()
        val intent = shadowOf(app).nextStartedActivity
        // MainActivity only forwards the link here, so the test checks which activity it started
        // and builds that one itself.
        assertEquals(ShoppingCartActivity::class.java.name, intent.component?.className)
        activity = Robolectric.buildActivity(ShoppingCartActivity::class.java, intent).setup().get()
        fragment = activity.supportFragmentManager.findFragmentById(com.torlanix.R.id.content_frame) as PayReadyFragment
        load(url(path))
    }

    /** What the WebView does with a page: the client sees it start and finish. */
    private fun load(page: String) {
        // Set before loadUrl so the fragment's client gets the page callbacks, and the looper is
        // idled afterwards to run what they posted.
        shadowOf(fragment.webView).performSuccessfulPageLoadClientCallbacks()
        fragment.webView.loadUrl(page)
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    private fun stepTab() = activity.findViewById<View>(R.id.cl_shoppingcart_step_tab).visibility

    /** Presses the page's Google Pay button, as its script does, and returns the wallet sheet's request. */
    private fun pressGooglePay(): Intent {
        // Fetches the pay page's HTML directly and cuts out the JavaScript value assigned to PAY.
        // The lazy match stops at the first ";</script>".
        val payData = Regex("var PAY = (.*?);</script>").find(URL(url("Pay?k=K1")).readText())!!.groupValues[1]
        fragment.onClickPaymentButton(payData, "GooglePay")
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // The sheet is started for a result, so it is read from the activity's started-for-result
        // queue.
        return shadowOf(activity).nextStartedActivityForResult.intent
    }

    /** The wallet answers the activity that opened its sheet. */
    private fun walletAnswers(sheet: Intent, resultCode: Int) {
        val data = Intent()
        PaymentData.fromJson(
            JSONObject().put("paymentMethodData", JSONObject().put("tokenizationData", JSONObject().put("token", signedToken))).toString()
        ).putIntoIntent(data)
        // The result goes to the activity held by the GooglePayPayment provider, and receiveResult
        // matches it to the sheet's intent.
        shadowOf((PaymentProvider.instance as GooglePayPayment).context as Activity).receiveResult(sheet, resultCode, data)
    }

    private fun dialogMessage() = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString()

    @Test
    fun payPageSetsTheCookieShowsTheStepTabAndTracksTheCheckout() {
        open("Pay?k=K1")
        // With no ad-track id stored, the cookie carries "direct".
        assertTrue(CookieManager.getInstance().getCookie("https://127.0.0.1/Pay").contains("trace-fr=direct"))
        assertEquals(View.VISIBLE, stepTab())
        assertTrue(events.contains("checkout_option pay_type=GooglePay"))
        assertTrue(events.contains("checkout_option shipping_type=Home"))
        assertTrue(events.any { it.startsWith("checkout_step") && it.contains("value=3.0") })
        // the step tab matches the path and query, not the host: "/pay?k=" is another page than "/Pay/Finish"
        load(url("pay?k=K1"))
        assertEquals(View.VISIBLE, stepTab())
        // The Google Pay result path hides the tab.
        load(url("Pay/GooglePay?k=K1&status=5"))
        assertEquals(View.GONE, stepTab())
        // a bank's or wallet's link opens in that app; the shop's own links stay in the page
        val client = shadowOf(fragment.webView).webViewClient
        assertTrue(client.shouldOverrideUrlLoading(fragment.webView, "bankapp://pay?order=1"))
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).nextStartedActivity.action)
        assertFalse(client.shouldOverrideUrlLoading(fragment.webView, url("Pay/Finish")))
    }

    @Test
    fun validAdTrackIdIsTheCookie() {
        // An expiry one minute ahead makes the stored id current. commit writes synchronously, so
        // open() sees it.
        app.getSharedPreferences(AdTrackIdStore.PREFS, 0).edit().putString(AdTrackIdStore.KEY_ID, "ad-42")
            .putLong(AdTrackIdStore.KEY_EXPIRY, System.currentTimeMillis() + 60_000).commit()
        open("Pay?k=K1")
        assertTrue(CookieManager.getInstance().getCookie("https://127.0.0.1/Pay").contains("trace-fr=ad-42"))
    }

    @Test
    fun googlePayApprovedPaysFinishesAndBackGoesHome() {
        // Saved before paying; it must be gone once the finish page has loaded.
        PayFinishHandler(app).promoCode = "SUMMER50"
        open("Pay?k=K1")
        val sheet = pressGooglePay()
        assertEquals(PaymentData.ACTION_LOAD_PAYMENT_DATA, sheet.action)
        assertEquals("3370.0", JSONObject(sheet.getStringExtra(PaymentData.EXTRA_REQUEST)!!).getJSONObject("transactionInfo").getString("totalPrice"))

        // The gateway approves only after setApproving(true); the decline test leaves it unset.
        gateway.setApproving(true)
        walletAnswers(sheet, Activity.RESULT_OK)
        // Polls because the gateway call and the result load end after the wallet's answer.
        idleUntil { shadowOf(fragment.webView).lastLoadedUrl.contains("/Pay/GooglePay") }
        val result = shadowOf(fragment.webView).lastLoadedUrl
        // status=0 and the trade id RT1 in the loaded URL mark the approved payment.
        assertTrue(result, result.startsWith(url("Pay/GooglePay?k=K1&status=0&recTradeId=RT1")))
        assertEquals("sig", JSONObject(gateway.lastBody()).getJSONObject("pay_token_data").getString("signature"))

        // The result page names the finish page in a url=/ attribute. The path is cut out and
        // resolved against the server's base URL.
        val finish = url(Regex("url=/(.*?)\"").find(URL(result).readText())!!.groupValues[1])
        load(finish)
        assertTrue(URL(finish).readText().contains("Order TG1001 is paid (trade RT1)"))
        assertEquals(View.GONE, stepTab())
        // Loading the finish page clears the saved promo code and logs purchase and pay_finish
        // with the order number.
        assertNull(PayFinishHandler(app).promoCode)
        assertTrue(events.contains("purchase"))
        assertTrue(events.any { it.startsWith("pay_finish") && it.contains("attach=TG1001") })

        // Back on the finished pay step asks for confirmation, and confirming starts MainActivity
        // with CLEAR_TOP.
        activity.onBackPressed()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(app.getString(R.string.PayReady_msg), dialogMessage())
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val home = shadowOf(activity).nextStartedActivity
        assertEquals(MainActivity::class.java.name, home.component?.className)
        assertTrue(home.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0)
    }

    @Test
    fun declinedPaymentShowsTheDeclineAndAWalletErrorOffersTheGooglePayApp() {
        open("Pay?k=K1")
        walletAnswers(pressGooglePay(), Activity.RESULT_OK)
        idleUntil { shadowOf(fragment.webView).lastLoadedUrl.contains("/Pay/GooglePay") }
        val result = shadowOf(fragment.webView).lastLoadedUrl
        // Without approval, the gateway's DECLINED status appears on the result page.
        assertTrue(URL(result).readText().contains("declined (status ${PaymentGatewayServer.DECLINED})"))

        // A wallet result code that is not RESULT_OK shows the not-available message instead of
        // paying.
        walletAnswers(pressGooglePay(), 1)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(app.getString(R.string.shoppingcart_google_pay_not_available), dialogMessage())
    }

    @Test
    fun retryAfterADeclineLoadsEachAnswerOnce() {
        open("Pay?k=K1")
        val statuses = mutableListOf<String?>()
        val client = shadowOf(fragment.webView).webViewClient
        // Wraps the fragment's client to record each started page's status parameter before
        // passing the call on, so a duplicate load would show as a repeated entry.
        fragment.webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                statuses += Uri.parse(url).getQueryParameter("status")
                client.onPageStarted(view, url, favicon)
            }
        }
        walletAnswers(pressGooglePay(), Activity.RESULT_OK)
        idleUntil { statuses.isNotEmpty() }
        gateway.setApproving(true)
        walletAnswers(pressGooglePay(), Activity.RESULT_OK)
        idleUntil { "0" in statuses }
        // Exactly one declined load and then one approved load, in that order.
        assertEquals(listOf("${PaymentGatewayServer.DECLINED}", "0"), statuses)
    }

    @Test
    fun eachPayStepOfARunPaysFromItsOwnScreen() {
        // Approving before the loop lets both runs pay.
        gateway.setApproving(true)
        // Two runs in one process, where each open() builds a new activity and fragment, and the
        // orders are expected as TG1001 and then TG1002.
        for (order in listOf("TG1001", "TG1002")) {
            open("Pay?k=K1")
            walletAnswers(pressGooglePay(), Activity.RESULT_OK)
            idleUntil { shadowOf(fragment.webView).lastLoadedUrl.contains("/Pay/GooglePay") }
            val finish = Regex("url=/(.*?)\"").find(URL(shadowOf(fragment.webView).lastLoadedUrl).readText())!!.groupValues[1]
            assertTrue(URL(url(finish)).readText().contains("Order $order is paid"))
            // Finishing this screen makes the next open() build a fresh one.
            activity.finish()
        }
    }
}
