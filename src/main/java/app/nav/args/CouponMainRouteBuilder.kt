/*
 * Resolves the coupon main activity route and attaches a provider that puts mainTab and subTab
 * into a fresh Bundle each time it is invoked. CouponMainActivityArgs reads those same keys back.
 */
package app.nav.args

import android.os.Bundle
import app.core.common.util.bundle.putValue
import app.router2.RouteNames
import app.router2.Router
import com.torlanix.nineyirouter.RouteMeta

fun buildCouponMainRoute(mainTab: String?, subTab: String?): RouteMeta {
    val routeMeta = Router.RouterApi.resolveStringRes(RouteNames.routingCouponMainActivity)
    routeMeta.configure {
        setRouteArgsProvider {
            Bundle().apply {
                putValue("mainTab", mainTab)
                putValue("subTab", subTab)
            }
        }
    }
    return routeMeta
}
