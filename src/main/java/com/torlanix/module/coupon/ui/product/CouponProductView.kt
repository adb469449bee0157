/*
 * Lists what CouponProductPresenter calls on its screen, all on the main thread. The presenter
 * follows each showProgress with hideProgress on success or failure, and pairs showLoading with
 * hideLoading for category switches. addProducts with isLoadMore false replaces the products; true
 * appends them. updateCouponItem takes a nullable coupon because the presenter's coupon field is
 * nullable.
 */
package com.torlanix.module.coupon.ui.product

import com.torlanix.category.picker.model.CategoryWrapper
import com.torlanix.module.coupon.model.Coupon
import com.torlanix.module.coupon.service.CollectCouponException
import com.torlanix.product.data.model.ProductData

/** What the coupon-products presenter shows. */
interface CouponProductView {
    fun clearCategory()
    fun showCategories(categoryList: List<CategoryWrapper>)
    fun showCategory(category: CategoryWrapper)
    fun showErrorDialog(msg: String)
    fun startBottomButtonLoading()
    fun stopBottomButtonLoading()
    fun showErrorLayout()
    fun hideErrorLayout()
    fun hideUseButton()
    fun addProducts(productList: List<ProductData>, isLoadMore: Boolean)
    fun showCoupon(coupon: Coupon)
    fun showCouponDetail(coupon: Coupon)
    fun updateCouponItem(coupon: Coupon?)
    fun showCouponError(msg: String)
    fun showCollectError(collectCouponException: CollectCouponException)
    fun showCollectSuccess(isCollectFromPoint: Boolean)
    fun showCollectSuccessToast()
    fun showEmptyView()
    fun showLoading()
    fun hideLoading()
    fun showProgress()
    fun hideProgress()
    fun showShareIcon()
}
