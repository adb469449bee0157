/*
 * Sends breadcrumb log lines and non-fatal exceptions to Firebase Crashlytics through one lazily
 * created shared instance. Each helper builds a message, or wraps its input in a new Exception,
 * and then hands it to log or recordException. While enabled is false, nothing is sent.
 */
package app.image

import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics

class CrashReporter {

    companion object {
        @JvmStatic
        val instance by lazy {
            CrashReporter()
        }
    }

    /**
     * When false, log, recordException and logWebViewUrl return without reaching Crashlytics, so
     * the lazy crashlytics instance is never created by them.
     */
    var enabled = true

    /**
     * Created on first access, which also switches collection on.
     */
    val crashlytics by lazy { FirebaseCrashlytics.getInstance().apply { setCrashlyticsCollectionEnabled(true) } }

    fun log(logLevel: Int, tag: String, message: String) {
        // Only Log.INFO messages are kept and every other level is dropped. For example, tag
        // "screen_name" with message "Home" is sent as "I/screen_name: Home".
        if (enabled && logLevel == Log.INFO) crashlytics.log("I/$tag: $message")
    }

    fun logAddToCart(skuId: Int, title: String) {
        val tag = "add_to_cart"
        val message = "${skuId}_$title"
        this.log(Log.INFO, tag, message)
    }

    fun recordRatioError(e: Exception, ratio: String) {
        // The original exception becomes the cause, so its stack trace is reported along with the
        // ratio text.
        Exception("HeightWidthRatio calculate failed, origin ratio text: $ratio", e).also {
            recordException(it)
        }
    }

    fun recordDeprecatedCall(message: String) {
        Exception("Deprecated method called, message: $message").also {
            recordException(it)
        }
    }

    fun recordException(throwable: Throwable) {
        if (enabled) crashlytics.recordException(throwable)
    }

    fun recordApiFailure(apiName: String, errMsg: String) {
        Exception("PythiaApiFail: ApiName:$apiName, ErrorMsg:$errMsg").also {
            this.recordException(it)
        }
    }

    fun logScreenName(screenName: String, pageId: String?) {
        val tag = "screen_name"
        if (pageId == null) {
            this.log(Log.INFO, tag, screenName)
        } else {
            this.log(Log.INFO, tag, "${screenName}_${pageId}")
        }
    }

    fun logWebViewUrl(url: String, packageName: String) {
        val message = "WebView Log , Packagename:$packageName,Url:$url"
        // Skips log and its INFO filter, so this line is written without the "I/tag: " prefix.
        if (enabled) crashlytics.log(message)
    }
}
