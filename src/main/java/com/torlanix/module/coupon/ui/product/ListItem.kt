package com.torlanix.module.coupon.ui.product

import com.torlanix.category.picker.model.CategoryWrapper
import com.torlanix.module.coupon.model.Coupon
import com.torlanix.product.data.model.ProductData

/** A row of the coupon-products list and what it shows; a row without data is a placeholder. */
abstract class ListItem<T>(val data: T?)

/**
 * Coupon and category rows may be placeholders, because their data defaults to null.
 */
class CouponViewItem(coupon: Coupon? = null) : ListItem<Coupon>(coupon)

class CategoryViewItem(category: CategoryWrapper? = null) : ListItem<CategoryWrapper>(category)

/**
 * Summary and product rows always carry data, because their constructors take no null.
 */
class CouponSummaryItem(coupon: Coupon) : ListItem<Coupon>(coupon)

class ProductItem(product: ProductData) : ListItem<ProductData>(product)

/** The bottom button: collect, shown but unusable, or not shown. */
enum class ButtonState { COLLECT, NO_SHOW, NON_COLLECT }
