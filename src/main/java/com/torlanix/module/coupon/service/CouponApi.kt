/*
 * Sends each shop-server e-coupon operation as a GraphQL query object through
 * TorlaNixApiClient.query, which returns a Flowable of that query's Data class. Four of the five
 * methods then map Data to its single payload field. Each query class passes its operation name
 * and its Data class to GraphQLQuery, and its constructor properties carry the variables.
 */
package com.torlanix.module.coupon.service

import com.torlanix.graphql.api.GraphQLQuery
import com.torlanix.module.coupon.model.Coupon
import com.torlanix.retrofit.TorlaNixApiClient
import io.reactivex.Flowable

/** The shop server's e-coupon operations. */
class CouponApi {
    fun getCoupon(shopId: Int, couponId: Long, slaveId: Long): Flowable<Coupon> =
        TorlaNixApiClient.query(CouponDetailQuery(shopId, couponId, slaveId)).map { it.coupon }

    fun getCoupons(shopId: Int, mainTab: String, kind: String?): Flowable<List<Coupon>> =
        TorlaNixApiClient.query(CouponListQuery(shopId, mainTab, kind)).map { it.coupons }

    fun getCategories(shopId: Int, couponId: Long): Flowable<List<CouponCategory>> =
        TorlaNixApiClient.query(CouponCategoriesQuery(shopId, couponId)).map { it.categories }

    /**
     * Left unmapped so the caller gets total along with the page; count is the page size the
     * caller asks for.
     */
    fun getProducts(shopId: Int, couponId: Long, categoryId: Int, offset: Int, count: Int): Flowable<CouponProductsQuery.Data> =
        TorlaNixApiClient.query(CouponProductsQuery(shopId, couponId, categoryId, offset, count))

    /**
     * usePoint asks the server to charge the coupon's points. A refused collect still arrives as a
     * normal value whose result is not Success, so callers must check it, as
     * CouponManager.checkCollectResult does.
     */
    fun collect(shopId: Int, couponId: Long, usePoint: Boolean): Flowable<ECouponFirstDownloadByECouponIdData> =
        TorlaNixApiClient.query(CollectCouponQuery(shopId, couponId, usePoint)).map { it.result }
}

class CouponDetailQuery(val shopId: Int, val couponId: Long, val slaveId: Long) :
    GraphQLQuery<CouponDetailQuery.Data>("ECouponDetail", Data::class.java) {
    class Data(val coupon: Coupon)
}

class CouponListQuery(val shopId: Int, val mainTab: String, val kind: String?) :
    GraphQLQuery<CouponListQuery.Data>("ECouponList", Data::class.java) {
    class Data(val coupons: List<Coupon>)
}

class CouponCategoriesQuery(val shopId: Int, val couponId: Long) :
    GraphQLQuery<CouponCategoriesQuery.Data>("ECouponCategories", Data::class.java) {
    class Data(val categories: List<CouponCategory>)
}

class CouponProductsQuery(val shopId: Int, val couponId: Long, val categoryId: Int, val offset: Int, val count: Int) :
    GraphQLQuery<CouponProductsQuery.Data>("ECouponProducts", Data::class.java) {
    class Data(val total: Int, val products: List<CouponProduct>)
}

class CollectCouponQuery(val shopId: Int, val couponId: Long, val usePoint: Boolean) :
    GraphQLQuery<CollectCouponQuery.Data>("ECouponFirstDownloadByECouponId", Data::class.java) {
    class Data(val result: ECouponFirstDownloadByECouponIdData)
}

/**
 * count is the number of the coupon's products in this category; the repository sums these for its
 * "all" entry.
 */
class CouponCategory(val id: Int, val name: String, val count: Int)

class CouponProduct(val id: Int, val title: String, val price: Double, val suggestPrice: Double, val imageUrl: String?)

/** The answer to a collect: [result] is Success or a [CollectErrorType] name; the dates in milliseconds. */
class ECouponFirstDownloadByECouponIdData(
    val result: String,
    val message: String?,
    val firstDownloadDateTime: Long,
    val startDateTime: Long,
    val endDateTime: Long,
    val takenDateTime: Long,
)
