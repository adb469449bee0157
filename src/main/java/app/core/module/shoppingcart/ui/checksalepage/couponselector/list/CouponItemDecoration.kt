/*
 * Adds the same space on the left, top and right of every coupon row, and none below it.
 */
package app.core.module.shoppingcart.ui.checksalepage.couponselector.list

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.core.module.shoppingcart.R

/** Spaces the coupon rows apart. */
class CouponItemDecoration(context: Context) : RecyclerView.ItemDecoration() {
    private val space = context.resources.getDimensionPixelSize(R.dimen.shoppingcart_coupon_selector_item_space)

    /**
     * The bottom stays 0 because the next row's top offset already makes the gap between rows.
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(space, space, space, 0)
    }
}
