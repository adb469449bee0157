/*
 * Builds the coupon module's object graph by hand: create wraps the application context in a fixed
 * provider, and each service provider is a DoubleCheck around a factory. The first get() on a
 * provider constructs the object, and every later get() on the same component returns that
 * instance. No service takes constructor arguments, so no provider depends on another and they can
 * be read in any order.
 */
package com.torlanix.module.coupon.di

import android.content.Context
import com.torlanix.module.coupon.service.CouponApi
import com.torlanix.module.coupon.service.CouponCache
import com.torlanix.module.coupon.service.CouponData
import com.torlanix.module.coupon.service.CouponManager
import dagger.internal.DoubleCheck
import dagger.internal.Factory
import dagger.internal.InstanceFactory
import javax.inject.Provider

/** What the coupon screens are built from. */
interface CouponComponent {
    val contextProvider: Provider<Context>
    val couponManagerProvider: Provider<CouponManager>
    val couponDataProvider: Provider<CouponData>
    val couponApiProvider: Provider<CouponApi>
    val couponCacheProvider: Provider<CouponCache>
}

/** The coupon component, written out as Dagger would: one of each service for the app's life. */
class DaggerCouponComponent private constructor(context: Context) : CouponComponent {
    /**
     * Only the application context is held; the passed context is a plain constructor parameter,
     * not a property, so the component keeps no reference to it.
     */
    override val contextProvider: Provider<Context> = InstanceFactory.create(context.applicationContext)
    override val couponManagerProvider: Provider<CouponManager> = DoubleCheck.provider(Factory { CouponManager() })
    override val couponDataProvider: Provider<CouponData> = DoubleCheck.provider(Factory { CouponData() })
    override val couponApiProvider: Provider<CouponApi> = DoubleCheck.provider(Factory { CouponApi() })
    override val couponCacheProvider: Provider<CouponCache> = DoubleCheck.provider(Factory { CouponCache() })

    companion object {
        @JvmStatic
        fun create(context: Context): DaggerCouponComponent = DaggerCouponComponent(context)
    }
}
