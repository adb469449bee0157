/*
 * Builds a date-range label with DateRangeFormatter, calling showTime first when withTime is set,
 * then adds a space and extraDateTimeText wrapped by the brackets string resource, unless that
 * text is empty.
 */
package app.promo.datetime

import android.annotation.SuppressLint
import android.content.Context
import app.core.res.R

@SuppressLint("StringFormatInvalid")
fun formatDateRange(
    context: Context,
    startDate: Long,
    endDate: Long,
    extraDateTimeText: String,
    withTime: Boolean
): String {
    val builder =
        DateRangeFormatter(startDate, endDate)

    val dateText = if (withTime) {
        builder.showTime()
        builder.toString()
    } else {
        builder.toString()
    }

    if (extraDateTimeText.isEmpty()) {
        return dateText
    }

    return "$dateText ${context.getString(R.string.brackets, extraDateTimeText)}"
}
