/*
 * Shows one radio row per SearchOrderType, in declaration order, with the order's server string as
 * the row's tag. setup builds the rows. A tap reports an OrderOption to the listener set by
 * setOrderListItemClickListener. setDefaultCheck walks only the rows that already exist, so it has
 * an effect only after setup.
 */
package com.torlanix.search.result.order

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.LinearLayout
import android.widget.RadioButton
import com.torlanix.salepagelist.OrderOption
import com.torlanix.salepagelist.OrderOptionClickListener
import com.torlanix.salepagelist.SearchOrderType

/** The order dropdown's rows, one per [SearchOrderType]; the current order is checked. */
class SearchOrderLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private var listener: OrderOptionClickListener? = null

    init {
        orientation = VERTICAL
    }

    /** Builds the rows; [columns] and [showTitle] are this layout's one form (one column, no title). */
    fun setup(context: Context?, columns: Int, showTitle: Boolean) {
        // Removing the old rows first lets setup run again without doubling the list.
        removeAllViews()
        val density = resources.displayMetrics.density
        SearchOrderType.values().forEach { order ->
            val row = RadioButton(context ?: this.context)
            row.text = order.orderTypeString
            row.tag = order.orderType
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
            row.setPadding((16 * density).toInt(), (10 * density).toInt(), (16 * density).toInt(), (10 * density).toInt())
            row.setOnClickListener { listener?.onOrderOptionClick(OrderOption(order)) }
            addView(row, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        }
    }

    fun setOrderListItemClickListener(listener: OrderOptionClickListener) {
        this.listener = listener
    }

    /** Checks the row of [orderType] only. */
    fun setDefaultCheck(orderType: String) {
        for (i in 0 until childCount) {
            // The cast holds because setup adds only RadioButtons.
            val row = getChildAt(i) as RadioButton
            // Matches the tag, which is the raw order string such as "PriceLowToHigh" and not the
            // label; a string that names no order leaves every row unchecked.
            row.isChecked = row.tag == orderType
        }
    }
}
