/*
 * Supplies an interceptor step that diverts any route to the main activity when memory is low and
 * otherwise passes the route on unchanged. intercept reads route.context both for the toast and
 * for starting the replacement route, so context must be set before interception. The replacement
 * route starts with IntentFlagSetter options and no callback, and checkBeforeStart returns the
 * supplied check's result as is.
 */
package com.torlanix.nineyirouter.interceptor

import android.widget.Toast
import app.util.StringUtils
import com.torlanix.base.res.R
import app.promo.router.IntentFlagSetter
import com.torlanix.nineyirouter.RouteMeta
import app.router2.RouteObserver
import app.router2.Router
import com.torlanix.nineyirouter.airport.RouteInterceptor

abstract class GlobalInterceptor : RouteInterceptor() {

    /** ## intercept
     * 記憶體低下時，顯示錯誤訊息並回到首頁
     */
    override fun intercept(route: RouteMeta, callback: RouteObserver) {
        when {
            StringUtils.isLowMemory() -> {
                Toast.makeText(
                    route.context,
                    route.context.getString(R.string.low_memory),
                    Toast.LENGTH_SHORT
                ).show()
                // onArrive is not called on this branch, so the original route's flow stops here.
                Router.RouterApi.resolveStringRes(R.string.routingMainActivity)
                    .configure(IntentFlagSetter).start(route.context, null)
            }
            else -> callback.onArrive(route)
        }
    }

    /**
     * Passes when the supplied check passes.
     */
    override fun checkBeforeStart(route: RouteMeta, beforeStart: (RouteMeta) -> Boolean): Boolean {
        if (super.checkBeforeStart(route, beforeStart)) {
            return true
        }
        return false
    }
}
