/*
 * Declares callbacks for a route's progress: entering an interceptor or being intercepted by it, a
 * shouldIntercept query that decides interception, arrival, and errors passed as a Throwable.
 */
package app.router2

import com.torlanix.nineyirouter.RouteMeta
import com.torlanix.nineyirouter.airport.RouteInterceptor

/**
 * Observe route life cycle
 */
interface RouteObserver {
    fun onEnter(route: RouteMeta, interceptor: RouteInterceptor)

    fun shouldIntercept(route: RouteMeta, interceptor: RouteInterceptor): Boolean

    fun onIntercept(route: RouteMeta, interceptor: RouteInterceptor)

    fun onArrive(route: RouteMeta)

    fun onError(exception: Throwable)
}
