package app.core.module.shoppingcart.ui.checksalepage.couponselector.list

import androidx.lifecycle.Observer
import app.shoppingcart.couponselector.data.item.CouponItem

/** Hands each new coupon list to the adapter. */
class CouponWrappersObserver(private val adapter: CouponAdapter) : Observer<List<CouponItem>> {
    override fun onChanged(items: List<CouponItem>) {
        // Each change replaces the adapter's whole list.
        adapter.setItems(items)
    }
}
