/*
 * Shows the cart's e-coupons as rows. setItems swaps in a whole new list, and each bind fills
 * three text views from one CouponItem and sets the row's tap to call the listener.
 */
package app.core.module.shoppingcart.ui.checksalepage.couponselector.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.module.shoppingcart.R
import app.promo.points.PriceFormatHelper
import app.shoppingcart.couponselector.CouponSelectorListener
import app.shoppingcart.couponselector.data.item.CouponItem

/** The cart's e-coupons: name, what it takes off, from what total; a tap opens the coupon. */
class CouponAdapter(private val listener: CouponSelectorListener) : RecyclerView.Adapter<CouponAdapter.Holder>() {

    private var items: List<CouponItem> = emptyList()

    fun setItems(items: List<CouponItem>) {
        this.items = items
        // The list is replaced whole with no diff, so every row is redrawn.
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.shoppingcart_coupon_selector_item, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        val context = holder.itemView.context
        holder.name.text = item.name
        // A shipping coupon shows the free-shipping text in place of an amount, and its discount
        // value is not shown.
        holder.discount.text = if (item.isShippingCoupon) {
            context.getString(R.string.shoppingcart_coupon_selector_free_shipping)
        } else {
            context.getString(R.string.shoppingcart_coupon_selector_discount, price(item.discount))
        }
        // Both texts take the same reach price; which text appears depends on whether the coupon
        // is usable yet.
        holder.condition.text = context.getString(
            if (item.isUsable) R.string.shoppingcart_coupon_selector_reach else R.string.shoppingcart_coupon_selector_not_reached,
            price(item.reachPrice)
        )
        // Set on every bind, because recycled holders keep the enabled state from the last coupon
        // they showed.
        holder.itemView.isEnabled = item.isUsable
        holder.itemView.setOnClickListener { listener.onCouponClick(item) }
    }

    /**
     * Formats an amount with its currency symbol for the discount and reach texts.
     */
    private fun price(value: java.math.BigDecimal) = PriceFormatHelper.create(value).apply { withCurrencySymbol = true }.toString()

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.coupon_selector_item_name)
        val discount: TextView = view.findViewById(R.id.coupon_selector_item_discount)
        val condition: TextView = view.findViewById(R.id.coupon_selector_item_condition)
    }
}
