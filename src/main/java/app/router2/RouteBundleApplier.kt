/*
 * Gives a RouteInfo a fresh Bundle built from the route meta's parent defaults and its own
 * arguments.
 */
package app.router2

import android.os.Bundle
import com.torlanix.nineyirouter.RouteMeta

class RouteBundleApplier(private val meta: RouteMeta) : (RouteInfo) -> Unit {
    override fun invoke(routeInfo: RouteInfo) {
        routeInfo.setRouteArgs(
            Bundle()
                .apply {
                    meta.parentTransInfo?.let { putAll(it.defaultArgs) }
                    // This goes after the parent defaults, so a shared key keeps the meta's value:
                    // parent id=1 and args id=2 give id=2.
                    putAll(meta.args)
                }
        )
    }
}
