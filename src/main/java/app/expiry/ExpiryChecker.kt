package app.expiry

import com.torlanix.data.model.gson.TorlanixDate

/**
 * Checks whether a date lies far enough in the future to count as permanent.
 * A time that cannot be parsed as a number counts as not permanent.
 */
fun isPermanent(date: TorlanixDate?): Boolean {
    return try {
        // The threshold is compared as a double, so a time string with a fractional or exponent
        // part still parses.
        date != null && date.time.toDouble() >= 2.534021856E14
    } catch (e: NumberFormatException) {
        false
    }
}
