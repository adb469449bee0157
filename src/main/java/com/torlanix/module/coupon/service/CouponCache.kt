package com.torlanix.module.coupon.service

import com.torlanix.module.coupon.model.Coupon

/** The coupons loaded so far, by coupon id, so reopening one needs no call. */
class CouponCache {
    /**
     * A plain HashMap, so every access goes through the synchronized methods; puts run on the io
     * threads.
     */
    private val coupons = HashMap<Long, Coupon>()

    @Synchronized
    fun get(couponId: Long): Coupon? = coupons[couponId]

    @Synchronized
    fun put(coupon: Coupon) {
        coupons[coupon.masterId] = coupon
    }

    @Synchronized
    fun remove(couponId: Long) {
        coupons.remove(couponId)
    }
}

/** What every coupon call names: the shop. */
class CouponData {
    /**
     * Read on every call, so a changed shop id applies from the next call on.
     */
    val shopId: Int get() = app.shop.base.config.AppConfig.shopId
}
