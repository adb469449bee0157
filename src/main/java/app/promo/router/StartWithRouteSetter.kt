/*
 * Route hook that applies startWith to each route, using the name given at construction.
 */
package app.promo.router

import app.router2.RouteInfo
import com.torlanix.base.utils.router.startWith

class StartWithRouteSetter(private val routeName: String) : (RouteInfo) -> Unit {
    override fun invoke(routeInfo: RouteInfo) {
        routeInfo.startWith(routeName)
    }
}
