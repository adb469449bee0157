/*
 * Sits between the coupon-products presenter and CouponApi, adding the shop id from CouponData to
 * each call and turning the raw answers into picker and product-list models. getCoupon reads
 * through CouponCache. collect checks the answer through CouponManager and then drops the coupon
 * from the cache, so the next getCoupon goes to the server. The two factories at the end build
 * CouponService from a context provider and the repository from five providers, calling get() on
 * each one every time a repository is built.
 */
package com.torlanix.module.coupon.service

import com.torlanix.category.picker.model.CategoryWrapper
import com.torlanix.category.picker.model.PickerCategory
import com.torlanix.module.coupon.model.Coupon
import com.torlanix.module.coupon.model.CouponStatus
import com.torlanix.product.data.model.ProductData
import dagger.internal.Factory
import io.reactivex.Flowable
import javax.inject.Provider

/** A coupon, the categories and pages of its products, and collecting it. */
class CouponProductRepository(
    private val couponManager: CouponManager,
    private val couponData: CouponData,
    private val couponService: CouponService,
    private val couponApi: CouponApi,
    private val couponCache: CouponCache,
) {
    /** The loaded coupon unless [force]; else, or when not loaded yet, the server's. */
    fun getCoupon(couponId: Long, slaveId: Long, force: Boolean): Flowable<Coupon> {
        // With force false, a cached coupon is returned at once with no network call; force true
        // always refetches.
        if (!force) {
            couponCache.get(couponId)?.let { return Flowable.just(it) }
        }
        // doOnNext stores the fresh coupon under its masterId, so a later non-forced getCoupon for
        // that id is served from the cache.
        return couponApi.getCoupon(couponData.shopId, couponId, slaveId).doOnNext { couponCache.put(it) }
    }

    /** The coupons of [mainTab] ("list", or the member's "myecoupon" or "ecouponhistory") of the kind [subTab] names. */
    fun getCoupons(mainTab: String, subTab: String?): Flowable<List<Coupon>> =
        couponApi.getCoupons(couponData.shopId, mainTab, subTab)

    /** The coupon's categories after "all" (id 0); only "all" when the coupon names none. */
    fun getCategories(couponId: Long): Flowable<List<CategoryWrapper>> =
        couponApi.getCategories(couponData.shopId, couponId).map { categories ->
            val all = CategoryWrapper(PickerCategory(0, couponService.allCategoryName(), categories.sumOf { it.count }))
            // Example: categories with counts 3 and 5 give [all (id 0, count 8), first, second].
            // An empty answer gives only all, with count 0.
            listOf(all) + categories.map { CategoryWrapper(PickerCategory(it.id, it.name, it.count)) }
        }

    /**
     * Always asks for PAGE_SIZE items from offset and drops the page's total, so callers detect
     * the last page by a result shorter than PAGE_SIZE.
     */
    fun getProducts(couponId: Long, categoryId: Int, offset: Int): Flowable<List<ProductData>> =
        couponApi.getProducts(couponData.shopId, couponId, categoryId, offset, PAGE_SIZE).map { page ->
            page.products.map { ProductData(it.id, it.title, it.price, it.suggestPrice, it.imageUrl) }
        }

    /** Collects [coupon], paying its points when it is a point exchange. */
    fun collect(coupon: Coupon): Flowable<ECouponFirstDownloadByECouponIdData> =
        couponApi.collect(couponData.shopId, coupon.masterId, coupon.status == CouponStatus.PointExchange)
            .map { couponManager.checkCollectResult(it) }
            .doOnNext { couponCache.remove(coupon.masterId) }

    /**
     * Delegates to CouponService: a GraphQLException keeps its own message, and any other error
     * becomes the network-error text.
     */
    fun errorMessage(error: Throwable): String = couponService.errorMessage(error)

    companion object {
        // Used both as the request size and by the presenter to decide whether another page may
        // exist.
        const val PAGE_SIZE = 20
    }
}

class CouponServiceFactory(private val contextProvider: Provider<android.content.Context>) : Factory<CouponService> {
    override fun get(): CouponService = CouponService(contextProvider.get())
}

class CouponProductRepositoryFactory private constructor(
    private val couponManagerProvider: Provider<CouponManager>,
    private val couponDataProvider: Provider<CouponData>,
    private val couponServiceProvider: Provider<CouponService>,
    private val couponApiProvider: Provider<CouponApi>,
    private val couponCacheProvider: Provider<CouponCache>,
) : Factory<CouponProductRepository> {
    override fun get(): CouponProductRepository = CouponProductRepository(
        couponManagerProvider.get(), couponDataProvider.get(), couponServiceProvider.get(),
        couponApiProvider.get(), couponCacheProvider.get()
    )

    companion object {
        @JvmStatic
        fun create(
            couponManagerProvider: Provider<CouponManager>,
            couponDataProvider: Provider<CouponData>,
            couponServiceProvider: Provider<CouponService>,
            couponApiProvider: Provider<CouponApi>,
            couponCacheProvider: Provider<CouponCache>,
        ) = CouponProductRepositoryFactory(couponManagerProvider, couponDataProvider, couponServiceProvider, couponApiProvider, couponCacheProvider)
    }
}
