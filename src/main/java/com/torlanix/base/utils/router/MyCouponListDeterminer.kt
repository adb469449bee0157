/*
 * Routing rule that matches notification messages typed MyCouponList or MyECouponStoreTab; both
 * open the coupon main route with "myecoupon" and "coupon".
 */
package com.torlanix.base.utils.router

import android.content.Context
import app.core.base.data.TargetType
import app.router.resolve.RouteResolver
import app.nav.args.buildCouponMainRoute
import com.torlanix.data.model.NotifyMessage
import com.torlanix.nineyirouter.RouteMeta

object MyCouponListDeterminer : RouteResolver<NotifyMessage>() {
    override fun matches(targetData: NotifyMessage): Boolean {
        // with parses TargetType once and compares the result against both types.
        return with(TargetType.from(targetData.TargetType)) {
            this == TargetType.MyCouponList || this == TargetType.MyECouponStoreTab
        }
    }

    override fun getTargetClass(): Class<NotifyMessage> {
        return NotifyMessage::class.java
    }

    override fun buildRouteMeta(targetData: NotifyMessage, context: Context): RouteMeta {
        return buildCouponMainRoute("myecoupon", "coupon")
    }
}
