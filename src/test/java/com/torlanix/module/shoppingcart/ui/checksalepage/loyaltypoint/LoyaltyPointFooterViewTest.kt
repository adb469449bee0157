/*
 * Tests LoyaltyPointFooterView on its own on a plain Activity. Each test instance builds a fresh
 * footer and divider and wires onDataChanged to record every report as "use points money". It then
 * calls setData with a view type and checks the inflated views, toasts and recorded reports. Every
 * test uses the same amounts, so only the view type and the user's input vary.
 */
package com.torlanix.module.shoppingcart.ui.checksalepage.loyaltypoint

import android.app.Activity
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import app.core.module.shoppingcart.R
import app.core.module.shoppingcart.ui.checksalepage.loyaltypoint.LoyaltyPointData
import app.core.module.shoppingcart.ui.checksalepage.loyaltypoint.LoyaltyPointViewType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import java.math.BigDecimal

@RunWith(RobolectricTestRunner::class)
class LoyaltyPointFooterViewTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val footer = LoyaltyPointFooterView(activity, null)
    private val divider = View(activity)
    private val changes = mutableListOf<String>()

    init {
        footer.setDividerView(divider)
        // toPlainString avoids exponent notation, so the recorded text reads like the asserts, for
        // example "true 200 100.0".
        footer.onDataChanged = { use, point, money -> changes += "$use ${point.toPlainString()} ${money.toPlainString()}" }
    }

    /**
     * As the asserts show, 500 is the points held, 200 the most usable and 0.5 the money per
     * point: 200 points save 200 × 0.5 = 100.0.
     */
    private fun data(type: LoyaltyPointViewType) =
        LoyaltyPointData(type, BigDecimal(500), BigDecimal(200), BigDecimal("0.5"))

    @Test
    fun viewTypePicksTheLayout() {
        footer.setData(data(LoyaltyPointViewType.HavePointButFlowEmpty))
        assertEquals(
            "You have 500 points, but this order cannot use them.",
            footer.findViewById<TextView>(R.id.loyalty_point_message).text.toString()
        )
        footer.setData(data(LoyaltyPointViewType.InputBox))
        // The input-box layout replaces the message layout, leaving one child and no message view.
        assertEquals(1, footer.childCount)
        assertNull(footer.findViewById(R.id.loyalty_point_message))
        footer.setData(data(LoyaltyPointViewType.Hide))
        // Hide hides both the footer and the divider passed to setDividerView.
        assertEquals(listOf(View.GONE, View.GONE), listOf(footer.visibility, divider.visibility))
        // setData by itself reports nothing; reports come only from user input.
        assertEquals(emptyList<String>(), changes)
    }

    @Test
    fun checkboxUsesAllowedPointsOrNone() {
        footer.setData(data(LoyaltyPointViewType.Checkbox))
        val box = footer.findViewById<CheckBox>(R.id.loyalty_point_checkbox)
        assertEquals("Use 200 points to save 100.0", box.text.toString())
        box.performClick()
        // Two clicks check and then uncheck the box: the first reports all 200 usable points, the
        // second reports none.
        box.performClick()
        assertEquals(listOf("true 200 100.0", "false 0 0.0"), changes)
    }

    @Test
    fun inputBoxReportsKeyedPointsUpToTheMaximum() {
        footer.setData(data(LoyaltyPointViewType.InputBox))
        val input = footer.findViewById<EditText>(R.id.loyalty_point_input)
        input.setText("50")
        // 900 is over the 200 maximum, so a toast is shown and 200 points worth 100.0 are
        // reported, as the second entry below shows.
        input.setText("900")
        assertEquals("This order can use at most 200 points.", ShadowToast.getTextOfLatestToast())
        // Clearing the input reports false with zero points and zero money, and the money label
        // shows 0.0.
        input.setText("")
        assertEquals(listOf("true 50 25.0", "true 200 100.0", "false 0 0.0"), changes)
        assertEquals("Saves 0.0", footer.findViewById<TextView>(R.id.loyalty_point_money).text.toString())
    }
}
