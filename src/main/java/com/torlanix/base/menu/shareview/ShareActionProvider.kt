/*
 * Supplies the share view for an action bar. onCreateActionView inflates the layout, draws the
 * share glyph with the icon font in the theme's sub color, and makes this provider the click
 * listener of the whole view. onClick then forwards taps to shareListener, at most once per
 * clickIntervalMillis. Subclasses call super and restyle the returned view.
 */
package com.torlanix.base.menu.shareview

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import app.core.base.share.listener.ShareListener
import app.image.dialog.BundleUtils
import app.core.base.util.theme.CmsColor
import app.core.base.util.theme.ThemeColorKey
import app.core.ui.res.R
import com.torlanix.base.menu.BaseActionProvider

open class ShareActionProvider(context: Context) : BaseActionProvider(context) {
    var shareListener: ShareListener? = null
    var lastClickTime: Long = 0L
    /**
     * Time is measured from the last accepted click, and lastClickTime starts at 0, so the first
     * click always passes. With clicks at 5000 and 5800 ms, the second is 800 ms later, which is
     * not above 1000, so it is dropped. A click at 6001 ms is 1001 ms after 5000, so it passes.
     */
    val clickIntervalMillis = 1000L

    override fun onClick(v: View) {
        val currentTimeMillis = System.currentTimeMillis()
        // Ignore repeated clicks within the interval
        if (currentTimeMillis - lastClickTime > clickIntervalMillis) {
            lastClickTime = currentTimeMillis
            // With no listener set, the click still counts and moves lastClickTime, but nothing
            // else happens.
            shareListener?.onShare()
        }
    }

    override fun onCreateActionView(): View {
        val view = LayoutInflater.from(context).inflate(R.layout.action_view_share, null)
        val shareIcon = view.findViewById<TextView>(R.id.action_view_share_icon)
        shareIcon.setText(R.string.icon_share)
        BundleUtils.applyIconFont(shareIcon)
        val tintColor = CmsColor.getInstance().getSubColor(ThemeColorKey.subKey(), R.color.default_sub_theme_color)
        shareIcon.setTextColor(tintColor)
        view.setOnClickListener(this)
        return view
    }
}
