/*
 * Wraps a resolved route as a PhoneCall. call starts the route with launcher, which is null unless
 * set beforehand, and does nothing without a context. isSupported is always false.
 */
package app.promo.router

import android.content.Context
import app.module.call.PhoneCall
import app.router2.DefaultRouteCallback as ActivityLauncher
import com.torlanix.nineyirouter.RouteMeta

class RouteNavigator(private val route: RouteMeta) : PhoneCall {

    var launcher: ActivityLauncher? = null

    override fun call(context: Context?) {
        context?.let { route.start(it, launcher) }
    }

    override fun isSupported(): Boolean = false
}
