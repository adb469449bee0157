/*
 * Sends navigation through another route first. StartWithInterceptor replaces the requested route
 * with the route at destination, which carries the requested route under "instantDestination" and
 * FLAG_ACTIVITY_CLEAR_TOP. startWith attaches such an interceptor to a RouteInfo.
 */
package com.torlanix.base.utils.router

import android.content.Intent
import android.os.Bundle
import app.image.dialog.BundleUtils
import app.router2.RouteInfo
import app.router2.RouteObserver
import app.router2.Router
import com.torlanix.nineyirouter.RouteMeta
import com.torlanix.nineyirouter.airport.RouteInterceptor

class StartWithInterceptor(
    private val destination: String,
) : RouteInterceptor() {
    override fun intercept(route: RouteMeta, callback: RouteObserver) {
        val startWithRoute = Router.resolvePath(destination).apply {
            configure {
                val instantArgs = Bundle()
                BundleUtils.putValue(
                    RouteMeta::class.java,
                    instantArgs,
                    route,
                    "instantDestination",
                )
                setRouteArgs(instantArgs)
                // If the destination activity is already in the task, CLEAR_TOP removes the
                // activities above it rather than stacking a new copy. The flag assignment
                // replaces any flags set earlier in this configure block.
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            }
        }
        callback.onArrive(startWithRoute)
    }
}

/**
 * Opens the route named [routeName] first, which then starts this navigation's route.
 */
fun RouteInfo.startWith(routeName: String) {
    // Each call appends one more interceptor, so calling it twice adds two.
    interceptors += StartWithInterceptor(routeName)
}
