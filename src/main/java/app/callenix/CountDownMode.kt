/*
 * Maps a countdown type string to a mode; unmatched or differently cased strings become Manual.
 */
package app.callenix

enum class CountDownMode(val value: String) {
    Manual("Manual"),
    CountDown("CountDown");

    companion object {

        fun fromValue(type: String): CountDownMode {
            return values().firstOrNull { it.value == type } ?: Manual
        }
    }
}
