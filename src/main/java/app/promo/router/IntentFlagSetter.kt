package app.promo.router

import android.content.Intent
import app.router2.RouteInfo

object IntentFlagSetter: (RouteInfo) -> Unit {
    override fun invoke(route: RouteInfo) {
        // Replaces any existing flags with only FLAG_ACTIVITY_CLEAR_TOP.
        route.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
    }
}
