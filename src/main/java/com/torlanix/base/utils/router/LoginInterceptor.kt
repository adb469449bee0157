/*
 * Replaces navigation for a user who is not logged in with the login route. It stores the route
 * the user asked for in the login route's arguments, so it can be opened afterwards.
 * checkBeforeStart reports true only when the base check passes and StringUtils.isLoggedIn()
 * returns false.
 */
package com.torlanix.base.utils.router

import android.os.Bundle
import app.util.StringUtils
import app.image.dialog.BundleUtils
import app.core.router.NyRouterEngine
import app.router2.RouteBundleApplier
import app.router2.RouteObserver
import app.router2.Router
import app.router.nav.RouteType
import app.core.ui.res.R
import com.torlanix.nineyirouter.RouteMeta
import com.torlanix.nineyirouter.airport.RouteInterceptor

class LoginInterceptor : RouteInterceptor() {
    override fun intercept(route: RouteMeta, callback: RouteObserver) {
        val loginRoute = Router.resolveStringRes(R.string.routingLoginMainActivity).apply {
            configure {
                // This is a var because a fragment route is swapped below for its parent route.
                var afterDestination = route
                val afterLoginTrans = afterDestination.parentTransInfo

                // A fragment route is opened through its parent route, which receives it as an argument
                if (afterDestination.type == RouteType.FRAGMENT && afterLoginTrans != null) {
                    // The parent is looked up by the key in parentTransInfo, and the fragment
                    // route is applied into it. If the lookup returns null, the fragment route
                    // itself is stored.
                    val afterLoginRouteMeta = NyRouterEngine.getInstance().resolvePath(afterLoginTrans.key)
                    if (afterLoginRouteMeta != null) {
                        afterLoginRouteMeta.configure(RouteBundleApplier(afterDestination))
                        afterDestination = afterLoginRouteMeta
                    }
                }
                val loginArgs = Bundle()
                // The key is spelled "afterfDestination", and whatever reads the destination back
                // must use exactly this spelling.
                BundleUtils.putValue(
                    RouteMeta::class.java,
                    loginArgs,
                    afterDestination,
                    "afterfDestination",
                )
                setRouteArgs(loginArgs)
            }
        }
        // The chain goes on with the login route in place of the requested one.
        callback.onArrive(loginRoute)
    }

    override fun checkBeforeStart(
        route: RouteMeta,
        beforeStart: (RouteMeta) -> Boolean,
    ): Boolean {
        // && short-circuits, so isLoggedIn() is only called when the base check passes.
        return super.checkBeforeStart(route, beforeStart) && !StringUtils.isLoggedIn()
    }
}
