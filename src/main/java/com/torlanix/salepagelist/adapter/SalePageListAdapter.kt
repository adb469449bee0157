/*
 * Feeds a RecyclerView whose items hold an optional CountItem header followed by SearchProduct
 * cards. getItemViewType picks the header type for a CountItem, or else the card type that matches
 * layoutType. onCreateViewHolder builds that card in code, and onBindViewHolder fills it and
 * routes its tap to onSalePageClickListener.
 */
package com.torlanix.salepagelist.adapter

import android.graphics.Typeface
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.image.ImageLoader
import app.productlist.data.SearchProduct
import com.torlanix.mode.SearchListMode
import com.torlanix.salepagelist.ListLayoutMode

/**
 * A product list: an optional [CountItem] header, then product cards laid out by [layoutType]
 * (grid, list or large picture). Tapping a card tells [onSalePageClickListener].
 */
class SalePageListAdapter : RecyclerView.Adapter<SalePageListAdapter.Holder>() {

    /**
     * The int values are what getItemViewType returns and what onCreateViewHolder receives.
     */
    enum class ViewType(val value: Int) {
        COUNT(0), GRID(1), LIST(2), LARGE(3);

        companion object {
            /**
             * For an int that matches none of the four values, first throws
             * NoSuchElementException.
             */
            @JvmStatic
            fun fromValue(value: Int): ViewType = values().first { it.value == value }
        }
    }

    /**
     * Holds CountItem and SearchProduct objects only; onBindViewHolder's cast throws on any other
     * type.
     */
    val items: MutableList<Any> = arrayListOf()
    var layoutType: ListLayoutMode = ListLayoutMode.Default
    var onSalePageClickListener: OnSalePageClickListener? = null
    private var mode: SearchListMode? = null
    private var gaCategory: String? = null
    private var faScreenName: String? = null

    fun setMode(mode: SearchListMode) {
        this.mode = mode
    }

    fun setGaCategory(category: String) {
        gaCategory = category
    }

    fun setFaScreenName(screenName: String) {
        faScreenName = screenName
    }

    /**
     * Notifies only the appended range, so existing rows keep their views; with 21 items and 20
     * new products, positions 21 to 40 are inserted.
     */
    fun addItems(products: List<SearchProduct>) {
        val start = items.size
        items.addAll(products)
        notifyItemRangeInserted(start, products.size)
    }

    fun clear() {
        items.clear()
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    /** The header's type at a count row, else the cards' type (also past the end). */
    override fun getItemViewType(position: Int): Int = when {
        items.getOrNull(position) is CountItem -> ViewType.COUNT.value
        layoutType == ListLayoutMode.LIST -> ViewType.LIST.value
        layoutType == ListLayoutMode.LARGE -> ViewType.LARGE.value
        else -> ViewType.GRID.value
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val context = parent.context
        val density = context.resources.displayMetrics.density
        val type = ViewType.fromValue(viewType)
        val card = LinearLayout(context)
        card.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // 8 dp in pixels: 16 px at density 2.0.
        val pad = (8 * density).toInt()
        card.setPadding(pad, pad, pad, pad)
        val image = ImageView(context)
        image.scaleType = ImageView.ScaleType.CENTER_CROP
        val texts = LinearLayout(context)
        texts.orientation = LinearLayout.VERTICAL
        val title = TextView(context)
        val price = TextView(context)
        price.setTypeface(price.typeface, Typeface.BOLD)
        texts.addView(title)
        texts.addView(price)
        when (type) {
            // The header reuses the card layout with its image gone, so only the total shows in
            // the title text.
            ViewType.COUNT -> image.visibility = ImageView.GONE
            ViewType.LIST -> {
                card.orientation = LinearLayout.HORIZONTAL
                card.gravity = Gravity.CENTER_VERTICAL
                // List rows put a 96 dp square image to the left of the texts.
                card.addView(image, LinearLayout.LayoutParams((96 * density).toInt(), (96 * density).toInt()))
            }
            else -> {
                card.orientation = LinearLayout.VERTICAL
                // Grid and large cards put a full-width image above the texts: 160 dp for grid and
                // 320 dp for large, so a LARGE image is 960 px high at density 3.0.
                val height = if (type == ViewType.LARGE) 320 else 160
                card.addView(image, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (height * density).toInt()))
            }
        }
        card.addView(texts)
        return Holder(card, image, title, price)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        if (item is CountItem) {
            holder.title.text = item.total.toString()
            holder.price.text = ""
            holder.itemView.setOnClickListener(null)
            return
        }
        val product = item as SearchProduct
        holder.title.text = product.title
        // Rounds to whole units and groups digits in the default locale; 1234.6 shows as "1,235"
        // in English.
        holder.price.text = String.format("%,.0f", product.price)
        ImageLoader.getInstance(holder.itemView.context).display(product.picUrl, holder.image)
        // The position is read at tap time, not at bind time, so it reflects later inserts; it can
        // be NO_POSITION (-1) while the row is being removed.
        holder.itemView.setOnClickListener {
            onSalePageClickListener?.onSalePageClick(product.id, product.title, holder.adapterPosition)
        }
    }

    class Holder(card: LinearLayout, val image: ImageView, val title: TextView, val price: TextView) :
        RecyclerView.ViewHolder(card)
}
