package app.common.base.rx

import app.rx.ErrorLoggingSubscriber
import app.util.StringUtils

/** A subscriber that takes the values (its stream's own steps use them) and only logs an error. */
fun <T> errorLoggingSubscriber(): ErrorLoggingSubscriber<T> = StringUtils.createSubscriber()
