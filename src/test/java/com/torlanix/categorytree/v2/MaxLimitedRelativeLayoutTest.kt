/*
 * Builds MaxLimitedRelativeLayout from an attribute set with maxHeight 100px and measures it with
 * exact specs: a 500 px height is capped to 100, while 60 px is kept.
 */
package com.torlanix.categorytree.v2

import android.view.View.MeasureSpec
import app.welcome.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MaxLimitedRelativeLayoutTest {
    @Test
    fun capsItsHeightAtTheStyledMaximumAndKeepsSmallerOnes() {
        // The value is given in px, so the expected 100 needs no density conversion.
        val attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.maxHeight, "100px").build()
        val layout = MaxLimitedRelativeLayout(RuntimeEnvironment.getApplication(), attrs)
        assertEquals(100, layout.maxHeight)

        layout.measure(MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(500, MeasureSpec.EXACTLY))
        assertEquals(100, layout.measuredHeight)
        layout.measure(MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(60, MeasureSpec.EXACTLY))
        assertEquals(60, layout.measuredHeight)
    }
}
