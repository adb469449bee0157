/*
 * Runs PaymentTask, CertificateFetcher and CardInfo against a local PaymentGatewayServer under
 * Robolectric. setUp points HTTPS connections and SdkConfig's server address at the gateway and
 * then configures the SDK with key-1 in the sandbox; tearDown stops the gateway and undoes both
 * changes, so each test gets a fresh gateway. pay runs one task, waits up to 30 seconds for its
 * background work, and then idles the main looper so that the callback runs. The callback writes
 * each success as 0 followed by the trade id and each failure as the status followed by the
 * message, so tests compare outcomes as strings in order.
 */
package payment.sdk.core.network

import android.os.Looper
import org.json.JSONException
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import payment.sdk.core.callback.model.CardInfo
import payment.sdk.core.config.Environment
import payment.sdk.core.config.RequestInfo
import payment.sdk.core.config.SdkConfig
import payment.sdk.core.config.TransactionCallback
import payment.sdk.core.network.CertificateFetcher.CertificateResult
import stubserver.payment.PaymentGatewayServer
import java.util.Locale
import java.util.concurrent.TimeUnit
import javax.net.ssl.HttpsURLConnection

@RunWith(RobolectricTestRunner::class)
class PaymentTaskTest {
    private val app = RuntimeEnvironment.getApplication()
    private val defaultFactory = HttpsURLConnection.getDefaultSSLSocketFactory()
    private lateinit var gateway: PaymentGatewayServer
    private val results = mutableListOf<String>()
    private val callback = object : TransactionCallback {
        override fun onSuccess(result: JSONObject, requestInfo: RequestInfo) {
            results += "0 " + result.getString("rec_trade_id")
        }

        override fun onFailure(status: Int, message: String, requestInfo: RequestInfo) {
            results += "$status $message"
        }
    }
    /**
     * The signed token nests the ephemeral key, message and tag as a JSON string under
     * signedMessage; flatToken has those three fields at its top level and no signature or
     * protocol version.
     */
    private val signedToken = JSONObject().put("signature", "sig").put("protocolVersion", "ECv2")
        .put("signedMessage", """{"ephemeralPublicKey":"epk","encryptedMessage":"enc","tag":"t"}""").toString()
    private val flatToken = """{"ephemeralPublicKey":"epk2","encryptedMessage":"enc2","tag":"t2"}"""

    @Before
    fun setUp() {
        gateway = PaymentGatewayServer()
        // The gateway's socket factory replaces the process-wide default, so the task's HTTPS
        // requests reach the gateway; tearDown puts the saved default back.
        HttpsURLConnection.setDefaultSSLSocketFactory(gateway.socketFactory())
        SdkConfig.setServerAddress(gateway.address())
        SdkConfig.setup(app, "key-1", Environment.Sandbox)
    }

    @After
    fun tearDown() {
        gateway.stop()
        HttpsURLConnection.setDefaultSSLSocketFactory(defaultFactory)
        SdkConfig.setServerAddress(null)
    }

    private fun pay(token: String, appKey: String = "key-1") {
        val task = PaymentTask(app, "https://gateway.example/pay-by-token", 7, appKey, "Shop", token, callback, RequestInfo())
        // get blocks until the background work ends; the result callback is posted to the main
        // looper, which the next line runs.
        task.execute(task.payload).get(30, TimeUnit.SECONDS)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun sentToken(): String {
        // This reads the pay_token_data object of the last request and joins the five token fields
        // with slashes; a field the task sent empty shows as nothing between two slashes.
        val sent = JSONObject(gateway.lastBody()).getJSONObject("pay_token_data")
        return listOf("signature", "protocolVersion", "ephemeralPublicKey", "encryptedMessage", "tag")
            .joinToString("/") { sent.getString(it) }
    }

    @Test
    fun approvedSignedTokenReachesOnSuccess() {
        gateway.setApproving(true)
        pay(signedToken)
        assertEquals(listOf("0 RT1"), results)
        assertEquals("key-1", gateway.lastApiKey())
        assertEquals(Locale.getDefault().language, gateway.lastLanguage())
        // The signed token's nested fields arrive flattened beside the signature and protocol
        // version.
        assertEquals("sig/ECv2/epk/enc/t", sentToken())
    }

    @Test
    fun flatTokenIsSentWithoutSignatureAndDeclined() {
        // setApproving is not called here, and the gateway declines; the flat token goes out with
        // an empty signature and protocol version.
        pay(flatToken)
        assertEquals(listOf("${PaymentGatewayServer.DECLINED} Declined"), results)
        assertEquals("//epk2/enc2/t2", sentToken())
    }

    @Test
    fun refusedRequestGivesMinus3AndBodyWithoutStatusGivesMinus4() {
        // The app key other makes the gateway refuse the request, which the task reports as -3,
        // yet the key is still sent in app_key.
        pay(flatToken, appKey = "other")
        assertEquals("other", JSONObject(gateway.lastBody()).getString("app_key"))
        // onPostExecute is called directly with a body that has respcode but no status, which
        // gives -4.
        PaymentTask(app, "https://gateway.example/pay-by-token", 7, "key-1", "Shop", flatToken, callback, RequestInfo())
            .onPostExecute(JSONObject().put("respcode", 200).put("rec_trade_id", "RT9"))
        assertEquals(listOf("-3 Internet Unavailable", "-4 Unknown Error"), results)
        // A task with no callback whose context is gone ends quietly.
        val orphan = PaymentTask(app, "https://gateway.example/pay-by-token", 7, "key-1", "Shop", flatToken, null, RequestInfo())
        // With a null callback and a cleared context reference the task must run to its end
        // without adding to results, which stay at two.
        orphan.contextRef = java.lang.ref.WeakReference(null)
        orphan.execute(orphan.payload).get(30, TimeUnit.SECONDS)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, results.size)
    }

    @Test
    fun certificateCodes() {
        // The duplicate pkcs8 entries collapse into a set of two, and status 0 with certificates
        // gives code 0.
        val pins = CertificateResult.parse("""{"status":0,"msg":"ok","certificate":{"pkcs8":["a","a","b"]}}""")
        assertEquals(0, pins.code)
        assertEquals(setOf("a", "b"), pins.certificates)
        // Both a non-zero status and a certificate object without pkcs8 give code 1003.
        assertEquals(1003, CertificateResult.parse("""{"status":2,"msg":"no"}""").code)
        assertEquals(1003, CertificateResult.parse("""{"status":0,"msg":"ok","certificate":{}}""").code)

        // With its certificates withdrawn the gateway answers 204, and the fetcher reports that as
        // 1001 with the HTTP status in its message.
        gateway.setCertificatesPublished(false)
        val withdrawn = CertificateFetcher.fetch(app)
        assertEquals(1001, withdrawn.code)
        assertEquals("Certificate server connection exception (http status code: {204})", withdrawn.message)
        // without pins the task reports the certificate server's code and sends nothing
        pay(signedToken)
        assertEquals(listOf("1001 " + withdrawn.message), results)
        assertEquals(null, gateway.lastBody())

        gateway.stop()
        // Once the gateway has stopped, the connection fails and the fetcher returns 1002.
        assertEquals(1002, CertificateFetcher.fetch(app).code)
    }

    @Test
    fun cardInfoNeedsBincodeAndLastFour() {
        val card = CardInfo.fromJson(JSONObject("""{"bincode":"424242","lastfour":"4242","issuer":"Bank","type":1}"""))
        // The missing level and funding fall back to an empty string and -1.
        assertEquals(
            listOf<Any>("424242", "4242", "Bank", "", 1, -1),
            listOf<Any>(card.bincode, card.lastFour, card.issuer, card.level, card.cardType, card.funding)
        )
        // JSON with only a bincode and no lastfour makes fromJson throw JSONException.
        assertThrows(JSONException::class.java) { CardInfo.fromJson(JSONObject("""{"bincode":"424242"}""")) }
    }
}
