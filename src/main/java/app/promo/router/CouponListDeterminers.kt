/*
 * Gathers the coupon-related route resolvers for NotifyMessage into one fixed list, and lets
 * callers append that list, in its own order, to the end of a larger resolver list. Anything
 * already in the larger list keeps its place ahead of these resolvers.
 */
package app.promo.router

import app.router.resolve.RouteResolver
import com.torlanix.base.utils.router.ECouponListDeterminer
import com.torlanix.base.utils.router.FreeShippingCouponListDeterminer
import com.torlanix.base.utils.router.GiftECouponListDeterminer
import com.torlanix.base.utils.router.MyCouponListDeterminer
import com.torlanix.base.utils.router.MyECouponDeterminer
import com.torlanix.base.utils.router.MyFreeShippingECouponDeterminer
import com.torlanix.base.utils.router.MyGiftECouponDeterminer
import com.torlanix.base.utils.router.StoreCouponListDeterminer
import com.torlanix.data.model.NotifyMessage

/**
 * Order matters to any caller that tries resolvers from first to last: MyCouponListDeterminer
 * comes after the three My e-coupon resolvers, and the store list comes before them.
 */
val couponDeterminers: List<RouteResolver<NotifyMessage>> = listOf(
    ECouponListDeterminer,
    FreeShippingCouponListDeterminer,
    GiftECouponListDeterminer,
    StoreCouponListDeterminer,
    MyECouponDeterminer,
    MyFreeShippingECouponDeterminer,
    MyGiftECouponDeterminer,
    MyCouponListDeterminer,
)

/**
 * Appends to the end of determiners, so earlier resolvers there keep their place ahead of these.
 */
fun addCouponDeterminers(determiners: MutableList<RouteResolver<NotifyMessage>>) {
    determiners.addAll(couponDeterminers)
}
