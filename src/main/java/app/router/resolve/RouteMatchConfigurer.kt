/*
 * Keeps a matched URL source, its regex matcher and its route meta. When applied to a RouteInfo,
 * it installs a RouteBundleBuilder over this state as the args provider.
 */
package app.router.resolve

import app.router2.RouteInfo
import app.router2.UrlPathMeta
import com.torlanix.nineyirouter.RouteMeta
import java.util.regex.Matcher

class RouteMatchConfigurer(
    val source: UrlPathMeta,
    val matcher: Matcher?,
    val meta: RouteMeta,
) : (RouteInfo) -> Unit {

    override fun invoke(routeInfo: RouteInfo) {
        routeInfo.setRouteArgsProvider(RouteBundleBuilder(this))
    }
}
