package com.torlanix.base.utils.date

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** A promotion's date and time, in milliseconds, shown as "yyyy/MM/dd HH:mm". */
class PromoDateTime(private val millis: Long) {

    /**
     * A new formatter on each call, as SimpleDateFormat is not thread-safe. It uses the default
     * locale and time zone.
     */
    fun format(): String = SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault()).format(Date(millis))

    override fun toString(): String = format()
}
