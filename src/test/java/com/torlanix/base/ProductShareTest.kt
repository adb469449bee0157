/*
 * Builds ProductPageShareActionProvider on a bare ContentFragmentHolderActivity, with no server,
 * and counts calls to its ShareListener. The provider reads colorState when onCreateActionView
 * builds a view: at the default the icon circle is 0xFFCCCCCC, and at 1f it takes the main theme
 * colour. Two taps with no looper idling between them must produce one share.
 */
package com.torlanix.base

import android.graphics.drawable.GradientDrawable
import android.widget.TextView
import app.core.base.share.listener.ShareListener
import com.torlanix.ContentFragmentHolderActivity
import com.torlanix.R
import com.torlanix.base.menu.shareview.ProductPageShareActionProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The product page's share button: the themed icon on a circle that follows the toolbar, and one share per tap. */
@RunWith(RobolectricTestRunner::class)
class ProductShareTest {

    @Test
    fun circleFollowsTheToolbarAndADoubleTapSharesOnce() {
        val activity = Robolectric.buildActivity(ContentFragmentHolderActivity::class.java).setup().get()
        val provider = ProductPageShareActionProvider(activity)
        var shares = 0
        provider.shareListener = object : ShareListener {
            override fun onShare() { shares++ }
        }

        // This view is built at the default colorState, before it is changed.
        val overPicture = provider.onCreateActionView()
        val icon = overPicture.findViewById<TextView>(R.id.action_view_share_icon)
        assertEquals(activity.getString(R.string.icon_share), icon.text.toString())
        assertEquals(0xFFCCCCCC.toInt(), (icon.background as GradientDrawable).color!!.defaultColor)

        provider.colorState = 1f
        // A new action view is built here because the colour is applied when the view is created.
        val solid = provider.onCreateActionView().findViewById<TextView>(R.id.action_view_share_icon)
        assertEquals(activity.getColor(R.color.default_main_theme_color), (solid.background as GradientDrawable).color!!.defaultColor)

        overPicture.performClick()
        // The second immediate click is swallowed, so the count stays at 1.
        overPicture.performClick()
        assertEquals(1, shares)
    }
}
