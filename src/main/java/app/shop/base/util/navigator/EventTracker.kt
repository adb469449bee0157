/*
 * Builds analytics events as a name plus a Bundle of parameters and logs them through Firebase
 * Analytics. An EventBuilder collects parameters with put and the name with setEventName, build
 * wraps both in an Event, and the tracker's single Client logs it. FirebaseTracker invokes its
 * context supplier on every send to get the analytics instance.
 */
package app.shop.base.util.navigator

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

/** Hands out the Firebase Analytics instance of the app. */
class FirebaseTracker(private val context: () -> Context) {
    fun getAnalytics(): FirebaseAnalytics = FirebaseAnalytics.getInstance(context())
}

/** Custom events: built with [EventBuilder], sent by [client] to the analytics service. */
class EventTracker(private val firebaseTracker: FirebaseTracker) {

    class Event(val name: String, val params: Bundle)

    inner class EventBuilder {
        private var name = ""
        private val params = Bundle()

        /**
         * Int and Double keep their type; any other value is stored as its toString text, and a
         * null value as a null string.
         */
        fun put(key: String, value: Any?): EventBuilder {
            when (value) {
                is Int -> params.putInt(key, value)
                is Double -> params.putDouble(key, value)
                else -> params.putString(key, value?.toString())
            }
            return this
        }

        fun setEventName(name: String): EventBuilder {
            this.name = name
            return this
        }

        /**
         * The Event keeps this builder's own Bundle, so finish all puts before building.
         */
        fun build() = Event(name, params)
    }

    val client = Client()

    inner class Client {
        fun send(event: Event) {
            firebaseTracker.getAnalytics().logEvent(event.name, event.params)
        }
    }
}
