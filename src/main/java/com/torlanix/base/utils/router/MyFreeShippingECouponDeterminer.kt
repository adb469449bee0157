/*
 * Routing rule for notification messages whose TargetType parses to MyFreeShippingECoupon; these
 * open the coupon main route with "myecoupon" and "freeshippingecoupon", whatever else the message
 * holds.
 */
package com.torlanix.base.utils.router

import android.content.Context
import app.core.base.data.TargetType
import app.router.resolve.RouteResolver
import app.nav.args.buildCouponMainRoute
import com.torlanix.data.model.NotifyMessage
import com.torlanix.nineyirouter.RouteMeta

object MyFreeShippingECouponDeterminer : RouteResolver<NotifyMessage>() {
    override fun matches(targetData: NotifyMessage): Boolean {
        return TargetType.from(targetData.TargetType) == TargetType.MyFreeShippingECoupon
    }

    override fun getTargetClass(): Class<NotifyMessage> {
        return NotifyMessage::class.java
    }

    override fun buildRouteMeta(targetData: NotifyMessage, context: Context): RouteMeta {
        return buildCouponMainRoute("myecoupon", "freeshippingecoupon")
    }
}
