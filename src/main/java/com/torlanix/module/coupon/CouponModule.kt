package com.torlanix.module.coupon

import com.torlanix.module.coupon.di.CouponComponent

/** Holds the coupon component the app registers at start. */
class CouponModule private constructor() {
    /**
     * Null until the app registers a component, so every reader has to handle null.
     */
    var component: CouponComponent? = null

    companion object {
        private val instance = CouponModule()

        @JvmStatic
        fun getInstance(): CouponModule = instance
    }
}
