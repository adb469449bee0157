/*
 * Wraps the remaining seconds, as text, posted to countdown observers.
 */
package app.callenix

data class UpdateTimer(
    val time: String
)
