package app.util

import android.animation.ArgbEvaluator
import android.app.ActivityManager
import android.content.Context
import android.util.Log
import android.widget.Toast
import app.image.CrashReporter
import app.rx.ErrorLoggingSubscriber
import app.router2.Router
import app.shop.base.config.AppConfig
import app.welcome.AppContainer
import com.torlanix.data.model.apiresponse.ReturnCode
import java.util.regex.Pattern

object StringUtils {

    /** Where the signed-in member is kept. */
    const val MEMBER_PREFERENCES = "com.torlanix.member"
    /**
     * Read from MEMBER_PREFERENCES. When the key is absent, the member counts as signed out.
     */
    const val KEY_LOGGED_IN = "com.torlanix.member.loggedin"

    /**
     * Whether the system reports the phone low on memory.
     */
    @JvmStatic
    fun isLowMemory(): Boolean {
        // Reads AppContainer.context, so AppContainer.init must have run first.
        val manager = AppContainer.context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // getMemoryInfo fills the new MemoryInfo, and lowMemory is read from it afterwards.
        return ActivityManager.MemoryInfo().also { manager.getMemoryInfo(it) }.lowMemory
    }

    /**
     * False until KEY_LOGGED_IN is stored as true in the member preferences.
     */
    @JvmStatic
    fun isLoggedIn(): Boolean = AppContainer.context
        .getSharedPreferences(MEMBER_PREFERENCES, Context.MODE_PRIVATE)
        .getBoolean(KEY_LOGGED_IN, false)

    /** Logs the error and hands it to the crash log. */
    @JvmStatic
    fun logError(e: Throwable) {
        // A throwable without a message is logged as "null", with its stack trace.
        Log.e("TorlaNix", e.message.toString(), e)
        CrashReporter.instance.recordException(e)
    }

    /**
     * Same as logError.
     */
    @JvmStatic
    fun logException(e: Throwable) = logError(e)

    /** The code among [values] spelled [code], or null. */
    @JvmStatic
    fun toEnum(code: String?, values: Array<ReturnCode>): ReturnCode? =
        values.firstOrNull { it.ReturnCode == code }

    /** The constant of [values] named exactly [name], or null. */
    @JvmStatic
    fun <T : Enum<T>> findEnum(name: String?, values: Array<T>): T? = values.firstOrNull { it.name == name }

    /**
     * Whether [text] ends with a match of [regex]: a path rule such as "/coupon/\d+" matches the
     * path's last segments, whatever comes before them ("/ref/12/coupon/5").
     */
    @JvmStatic
    fun matchesRegex(text: String?, regex: String): Boolean =
        text != null && Pattern.compile("(?:$regex)$").matcher(text).find()

    /**
     * True for both null and "".
     */
    @JvmStatic
    fun isNullOrEmpty(text: String?): Boolean = text.isNullOrEmpty()

    /** The new router takes the routes it knows once the app has started it. */
    @JvmStatic
    fun isNewRouterEnabled(): Boolean = Router.initialized

    /** The address without surrounding blanks; null gives "". */
    @JvmStatic
    fun normalizeUrl(url: String?): String = url?.trim() ?: ""

    /** Shows [message] briefly, when there is one. */
    @JvmStatic
    fun showMessage(context: Context, message: String?) {
        // Null or empty messages show no toast.
        if (!message.isNullOrEmpty()) Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    /** The colour between [from] (state 0) and [to] (state 1) for [state]. */
    @JvmStatic
    fun getStateColor(state: Float, from: Int, to: Int): Int =
        ArgbEvaluator().evaluate(state.coerceIn(0f, 1f), from, to) as Int

    /** Logs the error and hands it to the crash log. */
    @JvmStatic
    fun reportError(e: Throwable) = logError(e)

    /**
     * Where each value goes in the text [format] gives once formatted with [value]: the start of
     * each placeholder, moved by the values put in before it.
     */
    @JvmStatic
    fun findIndices(format: String, value: String): IntArray {
        // Example: "%s and %s" with "abc" gives [0, 8], since the result is "abc and abc".
        val indices = ArrayList<Int>()
        var shift = 0
        // Only %s and %d are counted, with or without a position such as %1$d. Other format codes
        // add no index and no shift.
        for (match in Regex("%(\\d+\\$)?[sd]").findAll(format)) {
            indices.add(match.range.first + shift)
            // Every placeholder is taken to receive the same value, so shift is its growth over
            // each placeholder so far.
            shift += value.length - match.value.length
        }
        return indices.toIntArray()
    }

    /** A subscriber that takes the values (its stream's own steps use them) and only logs an error. */
    @JvmStatic
    fun <T> createSubscriber(): ErrorLoggingSubscriber<T> = object : ErrorLoggingSubscriber<T>() {
        // Values are dropped here. Errors go to ErrorLoggingSubscriber.
        override fun onNext(t: T) {}
    }

    /** Whether custom pages show the retail-store bubble hint (a setting of the app). */
    @JvmStatic
    fun isCustomPageBubbleEnabled(): Boolean = AppConfig.isCustomPageBubbleEnabled

    /** The texts joined with ", ". */
    @JvmStatic
    fun join(texts: List<String?>?): String = texts.orEmpty().joinToString(", ")
}
