/*
 * Covers several small views, each on its own activity: ContactView's mail and link intents,
 * LifecycleLinearLayout's own lifecycle following attach, visibility and detach, the click and
 * text debouncers (using ShadowLooper to advance time), and PriceFormatHelper output.
 */
package com.torlanix.base

import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.lifecycle.Lifecycle
import app.image.DebouncedClickListener
import app.image.DelayedTextWatcher
import app.promo.points.PriceFormatHelper
import app.shared.info.contact.view.ContactView
import com.torlanix.ContentFragmentHolderActivity
import com.torlanix.base.mvvm.customview.LifecycleLinearLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.math.BigDecimal
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref

/** The contact links, the self-owned lifecycle view, the click and text debouncers and the price text. */
@RunWith(RobolectricTestRunner::class)
class SmallViewsTest {
    /**
     * JUnit creates a new test instance per test method, so each test gets a freshly set-up
     * activity.
     */
    private val activity = Robolectric.buildActivity(ContentFragmentHolderActivity::class.java).setup().get()

    @Test
    fun contactOpensMailOrTheLink() {
        val contact = ContactView(activity)
        contact.setContact("help@shop.example", "https://shop.example/about")
        contact.mailView.performClick()
        val mail = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        // The address travels as the mailto URI's scheme-specific part of an ACTION_SENDTO intent.
        assertEquals("mailto", mail.data!!.scheme)
        assertEquals("help@shop.example", mail.data!!.schemeSpecificPart)
        contact.linkView.performClick()
        val link = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, link.action)
        assertEquals("https://shop.example/about", link.data.toString())
    }

    @Test
    fun lifecycleLayoutStartsOnAttachPausesWhenHiddenAndIsDestroyedOnDetach() {
        val layout = object : LifecycleLinearLayout(activity, null) {}
        val lifecycle = layout.viewLifecycleOwner.lifecycle
        activity.setContentView(layout)
        // Attaching to the resumed activity takes the view's lifecycle to RESUMED. GONE drops it
        // to STARTED, and replacing the content view detaches it and ends it in DESTROYED.
        assertEquals(Lifecycle.State.RESUMED, lifecycle.currentState)
        layout.visibility = View.GONE
        assertEquals(Lifecycle.State.STARTED, lifecycle.currentState)
        activity.setContentView(View(activity))
        assertEquals(Lifecycle.State.DESTROYED, lifecycle.currentState)
    }

    @Test
    fun debouncersReportOnlyTheSettledClickAndText() {
        var clicks = 0
        val listener = object : DebouncedClickListener(1000) {
            override fun onDebouncedClick(v: View) { clicks++ }
        }
        val button = View(activity)
        listener.onClick(button)
        // Trace: the first click counts, and the second, within 1000 ms, is dropped. After the
        // clock moves 1001 ms the third counts, which gives 2.
        listener.onClick(button)
        ShadowLooper.idleMainLooper(1001, TimeUnit.MILLISECONDS)
        listener.onClick(button)
        assertEquals(2, clicks)

        val texts = mutableListOf<String>()
        val edit = EditText(activity)
        // The holder starts at "" and the delay is 500 ms. Both edits arrive within it, so after
        // 600 ms only the last text is reported, once, and trimmed from " shoe " to "shoe".
        edit.addTextChangedListener(DelayedTextWatcher(Ref.ObjectRef<String>().apply { element = "" }, activity, 500) { texts += it })
        edit.setText("sh")
        edit.setText(" shoe ")
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS)
        assertEquals(listOf("shoe"), texts)
    }

    @Test
    fun pricesKeepTheirFractionAndGroupThousands() {
        // parse keeps the fraction but drops the trailing zero, and groups thousands (1234.50
        // gives "1,234.5"); create shows 3 without decimals.
        assertEquals("1,234.5", PriceFormatHelper.parse(BigDecimal("1234.50")).toString())
        assertEquals("3", PriceFormatHelper.create(BigDecimal("3")).toString())
    }
}
