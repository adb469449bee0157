/*
 * Builds its four child views in code, stacked vertically with the picture first at full width.
 * The text properties read and write those views directly. setCornerRadii paints a white rounded
 * background and clips the children to it.
 */
package com.torlanix.ixrorix

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.image.ImageLoader

/** A staff card: the work's picture over the staff member's name, brand and height. */
class IxroRixItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val image = ImageView(context).apply { adjustViewBounds = true }
    private val nameView = TextView(context)
    private val brandView = TextView(context)
    private val heightView = TextView(context)

    init {
        orientation = VERTICAL
        addView(image, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(nameView)
        addView(brandView)
        addView(heightView)
    }

    /**
     * The getter returns the TextView's text, so after null is set it gives an empty string, not
     * null.
     */
    var staffName: String?
        get() = nameView.text.toString()
        set(value) { nameView.text = value }

    var brandName: String?
        get() = brandView.text.toString()
        set(value) { brandView.text = value }

    var staffHeight: String?
        get() = heightView.text.toString()
        set(value) { heightView.text = value }

    fun setImage(url: String?) {
        ImageLoader.getInstance(context).displayWithPlaceholder(url, image)
    }

    /** Rounds the card's corners: top-left, top-right, bottom-right, bottom-left. */
    fun setCornerRadii(topLeft: Float, topRight: Float, bottomRight: Float, bottomLeft: Float) {
        background = GradientDrawable().apply {
            setColor(0xFFFFFFFF.toInt())
            // GradientDrawable takes an x and a y radius per corner, so each value is doubled:
            // radii 8, 8, 0, 0 become 8,8,8,8,0,0,0,0, rounding only the top corners.
            cornerRadii = floatArrayOf(topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft)
        }
        // Without outline clipping, the picture would draw over the rounded corners.
        clipToOutline = true
    }
}
