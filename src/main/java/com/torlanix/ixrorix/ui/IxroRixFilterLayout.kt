/*
 * Inflates its layout into itself and fills the dropdown with one IxroRixRadioButton per filter.
 * The button toggles the dropdown open and shut. Each radio button carries its filter and a
 * FilterClickListener that holds this layout. showSelected puts the chosen name on the button and
 * hides the dropdown.
 */
package com.torlanix.ixrorix.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.welcome.R
import ixrorix.filter.FilterClickListener
import ixrorix.filter.IxroRixRadioButton
import ixrorix.filter.RadioGroupProvider
import ixrorix.model.IxroRixFilter

/** The staff board's filter button and its dropdown of filters, one radio button each. */
class IxroRixFilterLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    interface FilterListener {
        fun onFilterSelected(filter: IxroRixFilter)
    }

    interface DropdownCallback {
        fun close(filter: IxroRixFilter?)
    }

    var filterListener: FilterListener? = null
    var dropdownCallback: DropdownCallback? = null

    val contentView: View = LayoutInflater.from(context).inflate(R.layout.ixrorix_filter_layout, this, true)
    private val button: TextView = contentView.findViewById(R.id.ixrorix_filter_button)
    /**
     * The group is fetched by calling the provider on each use rather than being stored.
     */
    private val radioGroup = RadioGroupProvider(this)

    init {
        button.setOnClickListener { radioGroup().visibility = if (radioGroup().visibility == VISIBLE) GONE else VISIBLE }
    }

    fun setFilters(filters: List<IxroRixFilter>) {
        val group = radioGroup()
        // Old buttons are removed first, so calling setFilters again replaces the list rather than
        // adding to it; an empty list leaves the dropdown empty.
        group.removeAllViews()
        filters.forEach { filter ->
            group.addView(IxroRixRadioButton(context, null, 0).apply {
                setData(filter)
                setButtonText(filter.name)
                setOnClickListener(FilterClickListener(this@IxroRixFilterLayout))
            })
        }
    }

    /** Shows the chosen filter on the button and folds the dropdown. */
    fun showSelected(filter: IxroRixFilter?) {
        // A null filter keeps the button's current text, but the dropdown still folds.
        filter?.let { button.text = it.name }
        radioGroup().visibility = GONE
    }
}
