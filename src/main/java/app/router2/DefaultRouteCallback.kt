/*
 * Supplies no-op defaults for every RouteLifecycleListener callback, so subclasses override only
 * the events they need. hasInterceptor is the only member that returns a value, and it answers
 * true for every pair of route and interceptor.
 */
package app.router2

import com.torlanix.nineyirouter.RouteMeta
import com.torlanix.nineyirouter.airport.RouteInterceptor

/**
 * Default router callback
 */
open class DefaultRouteCallback : RouteLifecycleListener {
    override fun onInterceptorAdded(route: RouteMeta, interceptor: RouteInterceptor) {
        // Do nothing
    }

    override fun hasInterceptor(route: RouteMeta, interceptor: RouteInterceptor): Boolean {
        return true
    }

    override fun onInterceptorRemoved(route: RouteMeta, interceptor: RouteInterceptor) {
        // Do nothing
    }

    override fun onRouteStart(route: RouteMeta) {
        // Do nothing
    }

    override fun onRouteSuccess(route: RouteMeta) {
        // Do nothing
    }

    override fun onRouteFailure(route: RouteMeta) {
        // Do nothing
    }

    override fun onRouteCancel(route: RouteMeta) {
        // Do nothing
    }
}
