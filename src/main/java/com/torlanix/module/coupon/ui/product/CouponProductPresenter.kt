package com.torlanix.module.coupon.ui.product

import app.welcome.analytics.Analytics
import com.torlanix.base.rx.CompositeDisposableHelper
import com.torlanix.graphql.api.GraphQLException
import com.torlanix.module.coupon.model.Coupon
import com.torlanix.module.coupon.model.CouponStatus
import com.torlanix.module.coupon.service.CollectCouponException
import com.torlanix.module.coupon.service.CouponManager
import com.torlanix.module.coupon.service.CouponProductRepository
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Loads the coupon, then (once) its categories and first page of products, and collects it. The
 * coupon summary row follows each full page, which lets the list ask for the next one.
 */
class CouponProductPresenter(
    private val couponManager: CouponManager,
    private val disposableHelper: CompositeDisposableHelper,
    private val from: String,
    private val couponId: Long,
    private val slaveId: Long,
    private val repository: CouponProductRepository,
) {
    var view: CouponProductView? = null
    private var coupon: Coupon? = null
    private var productsLoaded = false

    fun loadCoupon(force: Boolean) {
        view?.showProgress()
        disposableHelper.add(repository.getCoupon(couponId, slaveId, force).ioToMain().subscribe({ coupon ->
            this.coupon = coupon
            view?.run {
                hideErrorLayout()
                showCoupon(coupon)
                showCouponDetail(coupon)
                showShareIcon()
            }
            if (productsLoaded) {
                view?.hideProgress()
                view?.updateCouponItem(coupon)
            } else {
                loadCategories()
            }
        }, { error ->
            view?.hideProgress()
            view?.hideUseButton()
            // A coupon the server does not have cannot be retried; a failed call can.
            if (error is GraphQLException) view?.showErrorDialog(repository.errorMessage(error)) else view?.showErrorLayout()
        }))
    }

    private fun loadCategories() {
        disposableHelper.add(repository.getCategories(couponId).ioToMain().subscribe({ categories ->
            if (categories.size > 1) {
                view?.showCategories(categories)
                view?.showCategory(categories[0])
            } else {
                view?.clearCategory()
            }
            loadProducts(0)
        }, { onLoadFailed() }))
    }

    /** The products of [categoryId] from [offset]; [isLoadProduct] appends a next page, else they replace the list. */
    fun loadProducts(categoryId: Int, offset: Int = 0, isLoadProduct: Boolean = false) {
        val firstLoad = !productsLoaded
        if (!isLoadProduct && !firstLoad) view?.showLoading()
        disposableHelper.add(repository.getProducts(couponId, categoryId, offset).ioToMain().subscribe({ products ->
            productsLoaded = true
            view?.hideProgress()
            if (!isLoadProduct && !firstLoad) view?.hideLoading()
            view?.addProducts(products, isLoadProduct)
            if (!isLoadProduct && products.isEmpty()) view?.showEmptyView()
            if (!isLoadProduct || products.size == CouponProductRepository.PAGE_SIZE) view?.updateCouponItem(coupon)
        }, {
            if (!isLoadProduct && !firstLoad) view?.hideLoading()
            onLoadFailed()
        }))
    }

    private fun onLoadFailed() {
        view?.hideProgress()
        view?.showErrorLayout()
    }

    /** Collects a coupon that can be collected (for points when it costs them). */
    fun handleCouponAction(coupon: Coupon) {
        if (!couponManager.isCollectable(coupon)) return
        val fromPoint = coupon.status == CouponStatus.PointExchange
        view?.startBottomButtonLoading()
        disposableHelper.add(repository.collect(coupon).ioToMain().subscribe({
            Analytics.trackEvent("ecoupon", "collect", from)
            view?.showCollectSuccessToast()
            if (fromPoint) view?.showCollectSuccess(true) else loadCoupon(true)
        }, { error ->
            view?.stopBottomButtonLoading()
            if (error is CollectCouponException) view?.showCollectError(error) else view?.showCouponError(repository.errorMessage(error))
        }))
    }

    private fun <T> Flowable<T>.ioToMain(): Flowable<T> = subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
}
