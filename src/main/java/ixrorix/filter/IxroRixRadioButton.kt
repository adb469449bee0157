/*
 * A radio button styled in code for the filter list. It carries an optional IxroRixFilter that
 * click handling reads back through getData.
 */
package ixrorix.filter

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.RadioGroup
import androidx.appcompat.widget.AppCompatRadioButton
import app.core.base.util.theme.CmsColor
import app.core.base.util.theme.ThemeColorKey
import app.image.dialog.BundleUtils
import app.util.DisplayUtils
import app.welcome.R
import ixrorix.model.IxroRixFilter

/**
 * @param context [Context]
 * @param attrs [AttributeSet], not passed on to the super constructor
 * @param defStyleAttr [Int]
 */
class IxroRixRadioButton (
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
) : AppCompatRadioButton(context, null, defStyleAttr) {

    private var ixroRixFilter: IxroRixFilter? = null

    init {
        // The button takes the full parent width and a fixed height of 48dp, converted to pixels
        // by DisplayUtils.
        setLayoutParams(RadioGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            DisplayUtils.dpToPx(48.0f)))
        gravity = Gravity.CENTER_VERTICAL
        // Both the check drawable and the view colors use the current theme color from CmsColor.
        // The third argument to setViewColors comes from colorOrDefault, which is given black as
        // its default.
        buttonDrawable = BundleUtils.tintDrawable(
            context.resources.getDrawable(R.drawable.salepage_order_radio_btn),
            CmsColor.getInstance().themeColor(ThemeColorKey.current()),
            0
        )
        BundleUtils.setViewColors(
            this,
            CmsColor.getInstance().themeColor(ThemeColorKey.current()),
            CmsColor.getInstance().colorOrDefault(Color.BLACK))
    }

    fun getData(): IxroRixFilter? = ixroRixFilter

    fun setData(ixroRixFilter: IxroRixFilter) {
        this.ixroRixFilter = ixroRixFilter
    }

    fun setButtonText(text: String) {
        // Every label gets two leading spaces, so calling setText directly skips that padding.
        setText("  $text")
    }
}
