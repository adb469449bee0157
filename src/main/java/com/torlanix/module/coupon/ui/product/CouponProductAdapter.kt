/*
 * Renders dataList, a mixed list of ListItem rows, choosing a layout by row class: coupon header,
 * category row, product cell, or the summary for anything else. The caller fills or replaces
 * dataList and notifies the adapter; the adapter only reads it. Taps go to itemClickListener: the
 * category row opens the picker, and a product tap sends analyticsViewType and from with the
 * product. Header and category rows with null data show empty text.
 */
package com.torlanix.module.coupon.ui.product

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.image.ImageLoader
import app.image.formatPrice
import com.torlanix.base.utils.date.PromoDateTime
import com.torlanix.module.coupon.R
import com.torlanix.module.coupon.model.Coupon
import java.math.BigDecimal

/**
 * The coupon-products list: the coupon header, the summary, the category row and the products.
 * [from] is where the screen was opened from, sent with product taps.
 */
class CouponProductAdapter(private val from: String) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var itemClickListener: CouponProductItemClickListener? = null
    var dataList: ArrayList<ListItem<*>> = arrayListOf()
    var analyticsViewType: String = ""

    /** The fixed rows and the index each starts at. */
    enum class ViewType(val position: Int) { COUPON_VIEW(0), CATEGORY(1), PRODUCT(2) }

    override fun getItemCount() = dataList.size

    /**
     * The ViewType ordinals are 0 to 2 and TYPE_SUMMARY is 3, so the summary type never collides
     * with them. CouponSummaryItem and any other ListItem subclass fall to it.
     */
    override fun getItemViewType(position: Int) = when (dataList[position]) {
        is CouponViewItem -> ViewType.COUPON_VIEW.ordinal
        is CategoryViewItem -> ViewType.CATEGORY.ordinal
        is ProductItem -> ViewType.PRODUCT.ordinal
        else -> TYPE_SUMMARY
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layout = when (viewType) {
            ViewType.COUPON_VIEW.ordinal -> R.layout.coupon_product_header_item
            ViewType.CATEGORY.ordinal -> R.layout.coupon_product_category_item
            ViewType.PRODUCT.ordinal -> R.layout.coupon_product_item
            else -> R.layout.coupon_product_summary_item
        }
        return object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false)) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view = holder.itemView
        when (val item = dataList[position]) {
            is CouponViewItem -> bindHeader(view, item.data)
            is CategoryViewItem -> {
                view.findViewById<TextView>(R.id.coupon_product_category_name).text = item.data?.category?.name ?: ""
                view.setOnClickListener { itemClickListener?.onCategoryRowClick() }
            }
            is ProductItem -> {
                // ProductItem's constructor takes a non-null product, so data is present here.
                val product = item.data ?: return
                view.findViewById<TextView>(R.id.coupon_product_item_title).text = product.title
                // BigDecimal.valueOf uses the double's shortest decimal string, so a price of 19.9
                // is formatted as 19.9, not as its binary expansion.
                view.findViewById<TextView>(R.id.coupon_product_item_price).text = formatPrice(BigDecimal.valueOf(product.price))
                ImageLoader.getInstance(view.context).display(product.imageUrl, view.findViewById<ImageView>(R.id.coupon_product_item_image))
                // analyticsViewType is read when the row is tapped, not when it is bound, so later
                // changes to it apply to rows already on screen.
                view.setOnClickListener { itemClickListener?.onProductClick(product, analyticsViewType, from) }
            }
            is CouponSummaryItem -> {
                val coupon = item.data ?: return
                // The summary shows the use period, unlike the header's collect period, followed
                // by the description or an empty string.
                view.findViewById<TextView>(R.id.coupon_product_summary_text).text = view.context.getString(
                    R.string.coupon_product_summary, PromoDateTime(coupon.useStartDateTime).format(),
                    PromoDateTime(coupon.useEndDateTime).format(), coupon.description ?: ""
                )
            }
        }
    }

    private fun bindHeader(view: View, coupon: Coupon?) {
        val context = view.context
        view.findViewById<TextView>(R.id.coupon_product_header_title).text = coupon?.name ?: ""
        view.findViewById<TextView>(R.id.coupon_product_header_discount).text = when {
            coupon == null -> ""
            // A shipping coupon passes only reachPrice to its string. Other coupons pass
            // discountPrice and then reachPrice.
            coupon.isShippingCoupon() -> context.getString(R.string.coupon_product_shipping_discount, formatPrice(BigDecimal.valueOf(coupon.reachPrice)))
            else -> context.getString(R.string.coupon_product_discount, formatPrice(BigDecimal.valueOf(coupon.discountPrice)), formatPrice(BigDecimal.valueOf(coupon.reachPrice)))
        }
        // The header shows the collect period (startDateTime to endDateTime).
        view.findViewById<TextView>(R.id.coupon_product_header_period).text = coupon?.let {
            context.getString(R.string.coupon_product_period, PromoDateTime(it.startDateTime).format(), PromoDateTime(it.endDateTime).format())
        } ?: ""
    }

    companion object {
        private const val TYPE_SUMMARY = 3
    }
}
