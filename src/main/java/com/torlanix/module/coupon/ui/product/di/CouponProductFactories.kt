/*
 * Dagger-style factories for the coupon-products screen. Each get() pulls a fresh value from every
 * provider and builds a new presenter or adapter, so whether the inputs are shared depends on the
 * providers passed in. from is supplied to both; the adapter sends it with product taps.
 */
package com.torlanix.module.coupon.ui.product.di

import com.torlanix.base.rx.CompositeDisposableHelper
import com.torlanix.module.coupon.service.CouponManager
import com.torlanix.module.coupon.service.CouponProductRepository
import com.torlanix.module.coupon.ui.product.CouponProductAdapter
import com.torlanix.module.coupon.ui.product.CouponProductPresenter
import dagger.internal.Factory
import javax.inject.Provider

class CouponProductPresenterFactory(
    private val couponManagerProvider: Provider<CouponManager>,
    private val disposableHelperProvider: Provider<CompositeDisposableHelper>,
    private val fromProvider: Provider<String>,
    private val couponIdProvider: Provider<Long>,
    private val slaveIdProvider: Provider<Long>,
    private val repositoryProvider: Provider<CouponProductRepository>,
) : Factory<CouponProductPresenter> {
    override fun get() = CouponProductPresenter(
        couponManagerProvider.get(), disposableHelperProvider.get(), fromProvider.get(),
        couponIdProvider.get(), slaveIdProvider.get(), repositoryProvider.get()
    )
}

class CouponProductAdapterFactory(private val fromProvider: Provider<String>) : Factory<CouponProductAdapter> {
    override fun get() = CouponProductAdapter(fromProvider.get())
}
