package com.torlanix.module.coupon.ui.product

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Rect
import android.view.Menu
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.base.share.listener.ShareListener
import app.shop.base.config.AppConfig
import app.shop.base.util.navigator.AnalyticsTracker
import app.urlparse.CollectionUtils
import app.welcome.analytics.Analytics
import com.torlanix.product.data.model.ProductData

/** Taps on the list's rows: a product opens its page, the category row opens the picker. */
class CouponProductItemClickListener(private val fragment: CouponProductFragment) {
    fun onProductClick(product: ProductData, screen: String, from: String) {
        Analytics.trackEvent(screen, from, product.salePageId.toString())
        CollectionUtils.openSalePage(product.salePageId).call(fragment.context)
    }

    fun onCategoryRowClick() {
        fragment.showCategoryPicker()
    }
}

/** Products span one of the two columns; every other row spans both. */
class CouponProductSpanSizeLookup(private val fragment: CouponProductFragment) : GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(position: Int): Int {
        val adapter = fragment.recyclerView.adapter as CouponProductAdapter
        return if (adapter.dataList.getOrNull(position) is ProductItem) 1 else 2
    }
}

/** Space around the product cells. */
class SpacingItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val space = (view.resources.displayMetrics.density * 4).toInt()
        outRect.set(space, space, space, space)
    }
}

/** The login prompt's OK: opens the login, and the coupon reloads when the member comes back. */
class CouponProductLoginClickListener(private val fragment: CouponProductFragment) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        fragment.needsReloadAfterLogin = true
        AnalyticsTracker.toLogin(null, null).call(fragment.context)
    }
}

/** Shares the coupon's title and its link on the shop. */
class CouponProductShareListener(private val activity: Activity, private val fragment: CouponProductFragment, private val menu: Menu) : ShareListener {
    override fun onShare() {
        val couponId = fragment.arguments?.getLong("coupon_id") ?: return
        val text = "${activity.title}\nhttps://${AppConfig.shopDomain}/ecoupon/$couponId"
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
        activity.startActivity(Intent.createChooser(send, null))
    }
}
