/*
 * Base PhoneCall that reports itself as unsupported and does nothing when called; subclasses
 * override call.
 */
package app.promo.router

import android.content.Context
import app.module.call.PhoneCall

open class DefaultRouteHandler : PhoneCall {

    override fun isSupported(): Boolean = false

    override fun call(context: Context?) {
        // Nothing to open
    }
}
