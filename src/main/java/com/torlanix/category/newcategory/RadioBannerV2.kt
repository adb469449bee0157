/*
 * A right-aligned horizontal row of radio buttons, one per layout mode, that keeps one checked and
 * reports taps. Each button's tag holds its mode; a tap checks it through setCheckedMode and then
 * calls the listener if one is set.
 */
package com.torlanix.category.newcategory

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.RadioButton
import com.torlanix.R
import com.torlanix.salepagelist.ListLayoutMode

/** The row of layout choices over a product list: grid, list or large pictures. */
class RadioBannerV2 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private var onClick: ((ListLayoutMode) -> Unit)? = null
    private val labels = mapOf(
        ListLayoutMode.GRID to R.string.search_layout_grid,
        ListLayoutMode.LIST to R.string.search_layout_list,
        ListLayoutMode.LARGE to R.string.search_layout_large
    )

    init {
        orientation = HORIZONTAL
        gravity = Gravity.END
        // mapOf keeps insertion order, so the buttons run grid, list, large.
        labels.forEach { (mode, label) ->
            val button = RadioButton(context)
            button.setText(label)
            button.tag = mode
            button.setOnClickListener {
                setCheckedMode(mode)
                onClick?.invoke(mode)
            }
            addView(button)
        }
        // Starts with the Default mode checked, without calling any listener.
        setCheckedMode(ListLayoutMode.Default)
    }

    fun setRadioBannerOnClickListener(listener: (ListLayoutMode) -> Unit) {
        onClick = listener
    }

    /**
     * The buttons share no RadioGroup, so this walk is what unchecks the others; every child must
     * be a RadioButton for the cast.
     */
    fun setCheckedMode(mode: ListLayoutMode) {
        for (i in 0 until childCount) {
            val button = getChildAt(i) as RadioButton
            button.isChecked = button.tag == mode
        }
    }

}
