/*
 * Handles only the ECouponList type. createNavigator ignores its data and returns this object,
 * whose call starts the coupon main route ("list", "ecoupon") and does nothing when the context is
 * null.
 */
package app.promo.router

import android.content.Context
import app.shop.base.data.layout.LayoutTargetType as NavigationType
import app.module.call.PhoneCall
import app.nav.args.buildCouponMainRoute
import com.torlanix.data.model.layout.LayoutTemplateData

object ECouponRouteHandler : DefaultRouteHandler(), RouteHandler {

    override fun call(context: Context?) {
        context?.let {
            buildCouponMainRoute("list", "ecoupon")
                .start(it, null)
        }
    }

    override fun supportsType(type: NavigationType) = type == NavigationType.ECouponList

    override fun createNavigator(data: LayoutTemplateData): PhoneCall = this
}
