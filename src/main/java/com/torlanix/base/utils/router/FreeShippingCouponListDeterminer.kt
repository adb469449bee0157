/*
 * Routing rule for notification messages whose TargetType parses to FreeShippingECouponList; these
 * open the coupon main route with "list" and "freeshippingecoupon".
 */
package com.torlanix.base.utils.router

import android.content.Context
import app.core.base.data.TargetType
import app.router.resolve.RouteResolver
import app.nav.args.buildCouponMainRoute
import com.torlanix.data.model.NotifyMessage
import com.torlanix.nineyirouter.RouteMeta

object FreeShippingCouponListDeterminer : RouteResolver<NotifyMessage>() {
    override fun matches(targetData: NotifyMessage): Boolean {
        return TargetType.from(targetData.TargetType) == TargetType.FreeShippingECouponList
    }

    override fun getTargetClass(): Class<NotifyMessage> {
        return NotifyMessage::class.java
    }

    override fun buildRouteMeta(targetData: NotifyMessage, context: Context): RouteMeta {
        // The route is fixed for this type; neither the message's other fields nor context affect
        // it.
        return buildCouponMainRoute("list", "freeshippingecoupon")
    }
}
