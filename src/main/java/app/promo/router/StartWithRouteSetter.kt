package app.promo.router

import app.router2.RouteInfo
import com.torlanix.base.utils.router.startWith

class StartWithRouteSetter(private val routeName: String) : (RouteInfo) -> Unit {
    override fun invoke(route: RouteInfo) {
        // The route will be started by way of the named route.
        route.startWith(routeName)
    }
}
