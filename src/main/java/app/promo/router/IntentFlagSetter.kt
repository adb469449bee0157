/*
 * Overwrites a route's flags with FLAG_ACTIVITY_CLEAR_TOP alone, dropping any flags set earlier.
 */
package app.promo.router

import android.content.Intent
import app.router2.RouteInfo

object IntentFlagSetter: (RouteInfo) -> Unit {
    override fun invoke(routeInfo: RouteInfo) {
        routeInfo.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
    }
}
