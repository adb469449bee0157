package app.promo.datetime

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Formats the range between two epoch-millisecond times as "start ~ end", by date alone unless
 * [showTime] is called.
 */
class DateRangeFormatter(private val start: Long, private val end: Long) {

    private var withTime = false

    fun showTime(): DateRangeFormatter {
        withTime = true
        return this
    }

    override fun toString(): String {
        // Built anew on each call because SimpleDateFormat keeps state. Both ends use the device's
        // current default locale and time zone.
        val format = SimpleDateFormat(if (withTime) "yyyy/MM/dd HH:mm" else "yyyy/MM/dd", Locale.getDefault())
        return "${format.format(Date(start))} ~ ${format.format(Date(end))}"
    }
}
