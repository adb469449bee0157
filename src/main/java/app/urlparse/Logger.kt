package app.urlparse

import android.content.Context
import android.util.Log
import app.util.StringUtils

/** Logging and lenient number reading for the deep-link rules. */
object Logger {

    /**
     * Logs under the "DeepLink" tag. A null message is logged as the text "null".
     */
    @JvmStatic
    fun e(message: String?) {
        Log.e("DeepLink", message.toString())
    }

    /**
     * Same as e.
     */
    @JvmStatic
    fun error(message: String?) = e(message)

    /** A short toast of [text]. */
    @JvmStatic
    fun showToast(context: Context, text: String) = StringUtils.showMessage(context, text)

    /** The number [text] holds, or 0 when it holds none. */
    @JvmStatic
    fun toInt(text: String?): Int = text?.trim()?.toIntOrNull() ?: 0
}
