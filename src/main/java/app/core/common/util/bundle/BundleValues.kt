package app.core.common.util.bundle

import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable

/**
 * The value under [key], or null when it is absent or null.
 */
@Suppress("DEPRECATION")
inline fun <reified T> Bundle.getValue(key: String): T? = get(key) as T?

/**
 * Puts [value] under [key] in the form its type needs; null is kept under the key.
 */
fun Bundle.putValue(key: String, value: Any?) {
    // Order matters: String is also Serializable, so the specific puts come before the
    // Serializable case. A null value is stored as a null String.
    when (value) {
        null -> putString(key, null)
        is String -> putString(key, value)
        is Int -> putInt(key, value)
        is Long -> putLong(key, value)
        is Boolean -> putBoolean(key, value)
        is Parcelable -> putParcelable(key, value)
        is Serializable -> putSerializable(key, value)
        else -> throw IllegalArgumentException("${value.javaClass.name} cannot be put in a Bundle")
    }
}
