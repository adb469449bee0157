/*
 * Holds the pair of text sizes posted for the countdown display.
 */
package app.callenix

data class CountDownTextSize(val timeSize: Float, val secTextSize: Float) {
    override fun toString(): String = "SetCountDownTextSize(timeSize=$timeSize, secTextSize=$secTextSize)"
}
