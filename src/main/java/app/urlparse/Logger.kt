package app.urlparse

import android.util.Log

/** Logging and lenient number reading for the deep-link rules. */
object Logger {

    @JvmStatic
    fun e(message: String?) {
        Log.e("DeepLink", message.toString())
    }

    @JvmStatic
    fun error(message: String?) = e(message)

    /** The number [text] holds, or 0 when it holds none. */
    @JvmStatic
    fun toInt(text: String?): Int = text?.trim()?.toIntOrNull() ?: 0
}
