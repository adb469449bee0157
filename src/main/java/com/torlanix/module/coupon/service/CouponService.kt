package com.torlanix.module.coupon.service

import android.content.Context
import com.torlanix.graphql.api.GraphQLException
import com.torlanix.module.coupon.R

/** The coupon screens' texts: the name of all categories, and what a failed call tells the user. */
class CouponService(private val context: Context) {

    /**
     * Read from the resources on each call, so it follows the context's current configuration.
     */
    fun allCategoryName(): String = context.getString(R.string.coupon_product_category_all)

    /** The server's own message for a refused call; a call that did not get through says so. */
    fun errorMessage(error: Throwable): String =
        if (error is GraphQLException) error.message ?: "" else context.getString(R.string.coupon_network_error)
}
