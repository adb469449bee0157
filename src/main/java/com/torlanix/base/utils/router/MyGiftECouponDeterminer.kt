/*
 * Routing rule that matches notification messages typed MyGiftECoupon or MyECouponGiftTab.
 * TargetType is parsed once and compared to both. Either type opens the coupon main route with
 * "myecoupon" and "giftecoupon".
 */
package com.torlanix.base.utils.router

import android.content.Context
import app.core.base.data.TargetType
import app.router.resolve.RouteResolver
import app.nav.args.buildCouponMainRoute
import com.torlanix.data.model.NotifyMessage
import com.torlanix.nineyirouter.RouteMeta

object MyGiftECouponDeterminer : RouteResolver<NotifyMessage>() {
    override fun matches(targetData: NotifyMessage): Boolean {
        return with(TargetType.from(targetData.TargetType)) {
            this == TargetType.MyGiftECoupon || this == TargetType.MyECouponGiftTab
        }
    }

    override fun getTargetClass(): Class<NotifyMessage> {
        return NotifyMessage::class.java
    }

    override fun buildRouteMeta(targetData: NotifyMessage, context: Context): RouteMeta {
        return buildCouponMainRoute("myecoupon", "giftecoupon")
    }
}
