package app.shoppingcart.couponselector

import android.view.View
import androidx.lifecycle.Observer
import app.shoppingcart.couponselector.data.item.CouponItem

/** Shows the list when there are coupons, the empty layout when there are none. */
class CouponListObserver(
    private val emptyLayout: View,
    private val list: View?,
) : Observer<List<CouponItem>> {
    override fun onChanged(items: List<CouponItem>) {
        // The two views always show opposite states. With a null list, only the empty layout
        // changes.
        emptyLayout.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
        list?.visibility = if (items.isEmpty()) View.GONE else View.VISIBLE
    }
}
