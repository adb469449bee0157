package app.promo.router

import android.content.Context
import app.module.call.PhoneCall
import app.core.router.ActivityLauncher
import com.torlanix.nineyirouter.RouteMeta

class RouteNavigator(private val route: RouteMeta) : PhoneCall {

    /**
     * Optional launcher passed through on start; null is handed on as is.
     */
    var launcher: ActivityLauncher? = null

    override fun call(context: Context?) {
        route.start(context, launcher)
    }

    /**
     * Reports unsupported even though call still starts the route.
     */
    override fun isSupported(): Boolean = false
}
