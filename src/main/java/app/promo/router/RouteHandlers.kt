/*
 * Holds the handlers list that findHandler scans in order, and turns a path into a RouteNavigator,
 * or null when Router resolves it as UNKNOWN.
 */
package app.promo.router

import app.module.call.PhoneCall
import app.router2.Router
import app.router.nav.RouteType

val handlers = listOf<RouteHandlerLookup>(
    ECouponRouteHandler,
)

fun String.toNavigator(): PhoneCall? {
    val route = Router.resolvePath(this)
    return if (route.type == RouteType.UNKNOWN) null else RouteNavigator(route = route)
}
