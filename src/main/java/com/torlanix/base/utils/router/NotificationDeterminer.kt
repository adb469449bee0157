/*
 * Combines coupon resolvers for notification messages. The list is filled by addCouponDeterminers.
 * matches is true when any child matches, and buildRouteMeta delegates to the first child that
 * matches, or returns null when none does.
 */
package com.torlanix.base.utils.router

import android.content.Context
import app.promo.router.addCouponDeterminers
import app.router.resolve.RouteResolver
import com.torlanix.data.model.NotifyMessage
import com.torlanix.nineyirouter.RouteMeta

class NotificationDeterminer : RouteResolver<NotifyMessage>() {

    private val determiners = mutableListOf<RouteResolver<NotifyMessage>>().apply {
        addCouponDeterminers(this)
    }

    override fun matches(targetData: NotifyMessage): Boolean = determiners.any { it.matches(targetData) }

    override fun getTargetClass(): Class<NotifyMessage> {
        return NotifyMessage::class.java
    }

    override fun buildRouteMeta(targetData: NotifyMessage, context: Context): RouteMeta? {
        // Children are checked in list order, so when two match the same message, the one added
        // first builds the route.
        return determiners.firstOrNull { it.matches(targetData) }?.buildRouteMeta(targetData, context)
    }
}
