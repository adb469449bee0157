/*
 * Shows the filter list as rows built in code. Each holder is an empty vertical LinearLayout that
 * onBindViewHolder fills for its item. submit diffs the new items against the old so that only the
 * changes are dispatched. Clicks on tags, option tags and more rows go to the
 * ProductFilterCallback, while price inputs write straight back into their PriceRange item.
 */
package com.torlanix.productfilter

import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.productfilter.recyclerview.listener.ProductFilterCallback
import app.welcome.R
import productfilter.tagwrapper.TagItemDiffCallback
import productfilter.tagwrapper.TagListItem

/** The filter rows: each group's title with a check box per option, the price inputs, and "more" rows. */
class ProductFilterAdapter(private val callback: ProductFilterCallback) :
    RecyclerView.Adapter<ProductFilterAdapter.Holder>() {

    var items: List<TagListItem> = emptyList()
        private set

    fun submit(newItems: List<TagListItem>) {
        // The diff is taken against the old list before items is replaced, and it is dispatched
        // afterwards so that rebinds read the new list.
        val diff = DiffUtil.calculateDiff(TagItemDiffCallback(items, newItems))
        items = newItems
        diff.dispatchUpdatesTo(this)
    }

    override fun getItemCount(): Int = items.size

    /**
     * Every view type gets the same empty holder; the type only keeps recycled rows apart.
     */
    override fun getItemViewType(position: Int): Int = items[position].viewType

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LinearLayout(parent.context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        })

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val row = holder.row
        // Holders are recycled, so the views from a previous item are removed first.
        row.removeAllViews()
        when (val item = items[position]) {
            is TagListItem.ProductTagGroup -> {
                row.addView(text(row, item.title))
                item.tags.forEach { tag ->
                    row.addView(check(row, tag.name, tag.isSelected) {
                        // The callback gets the opposite of the bound state: a tag shown as
                        // selected asks to be unselected.
                        callback.onTagSelected(item.groupId, tag.tagId, tag.name, !tag.isSelected)
                    })
                }
                // The more row is added only when the group has more tags and is not yet expanded.
                if (item.areMoreTags && !item.isExpanded) {
                    row.addView(more(row, item.groupId))
                }
            }
            is TagListItem.OtherTagGroup -> {
                row.addView(text(row, item.title))
                item.tags.forEach { tag ->
                    row.addView(check(row, tag.name, tag.isSelected) {
                        callback.onOptionToggled(item.optionType, tag.tagId)
                    })
                }
            }
            is TagListItem.PriceRange -> {
                row.addView(text(row, row.context.getString(R.string.search_filter_price_range)))
                row.addView(price(row, R.string.search_filter_price_min, item.priceLowerBoundInput) {
                    // The input writes into the item itself; the callback is not told.
                    item.priceLowerBoundInput = it
                })
                row.addView(price(row, R.string.search_filter_price_max, item.priceUpperBoundInput) {
                    item.priceUpperBoundInput = it
                })
            }
            // The spacer marks that the server holds further tag groups.
            is TagListItem.SpacerItem -> row.addView(more(row, ""))
        }
    }

    private fun text(row: ViewGroup, value: String) = TextView(row.context).apply { text = value }

    private fun check(row: ViewGroup, label: String, checked: Boolean, onClick: () -> Unit) =
        CheckBox(row.context).apply {
            text = label
            isChecked = checked
            setOnClickListener { onClick() }
        }

    private fun more(row: ViewGroup, groupId: String) = TextView(row.context).apply {
        setText(R.string.product_filter_more)
        setOnClickListener { callback.onLoadMore(groupId) }
    }

    private fun price(row: ViewGroup, hint: Int, value: String, onInput: (String) -> Unit) =
        EditText(row.context).apply {
            setHint(hint)
            // Digits with a decimal point, such as 12.5.
            inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
            // The text is set before the watcher is added, so binding does not send the bound
            // value back through onInput.
            setText(value)
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
                override fun afterTextChanged(s: Editable?) = onInput(s?.toString().orEmpty())
            })
        }

    class Holder(val row: LinearLayout) : RecyclerView.ViewHolder(row)
}
