/*
 * Builds the share button for a product page by restyling the view made by ShareActionProvider:
 * the icon gets a circular background whose fill is picked by StringUtils.getStateColor from
 * colorState, a darkened navigation color and the main theme color.
 */
package com.torlanix.base.menu.shareview

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.TextView
import app.util.StringUtils
import app.core.base.util.theme.CmsColor
import app.core.base.util.theme.ThemeColorKey
import app.core.ui.res.R

class ProductPageShareActionProvider(context: Context) : ShareActionProvider(context) {

    override fun onCreateActionView(): View {
        val view = super.onCreateActionView()
        val shareIcon = view.findViewById<TextView>(R.id.action_view_share_icon)
        // The circle must be set before the background is read below, so the drawable that gets
        // recolored is this one.
        shareIcon.setBackgroundResource(R.drawable.bg_product_plus_plus_btn_circle)

        val baseColor =
            CmsColor.getInstance().getDarkenColor(context.resources.getColor(R.color.bg_item_navi), R.color.default_main_theme_color_darken)
        val mainColor = CmsColor.getInstance().getMainColor(ThemeColorKey.mainKey(), R.color.default_main_theme_color)
        // mutate() gives this view its own drawable state, so setting the color does not recolor
        // other views that use the same resource; the cast requires that resource to be a
        // GradientDrawable.
        val backgroundDrawable = shareIcon.background.mutate() as GradientDrawable
        backgroundDrawable.setColor(StringUtils.getStateColor(colorState, baseColor, mainColor))
        return view
    }
}
