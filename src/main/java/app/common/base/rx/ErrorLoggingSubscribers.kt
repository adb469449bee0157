package app.common.base.rx

import app.rx.ErrorLoggingSubscriber

/** A subscriber that takes the values (its stream's own steps use them) and only logs an error. */
fun <T> errorLoggingSubscriber(): ErrorLoggingSubscriber<T> = object : ErrorLoggingSubscriber<T>() {
    override fun onNext(t: T) {}
}
