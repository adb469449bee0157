/*
 * Drives the ImageLoader singleton against images from ShopServerRule's server, and uses idleUntil
 * because results arrive asynchronously. The tests cover ImageView display (placeholder first,
 * then a BitmapDrawable of the served size) and a first getInstance from an Activity. They also
 * cover loadInto delivering to a recording target on success and on a missing image. Blur mode is
 * switched by the global DisplaySettings.blurEnabled flag, and blurOff clears it after every test
 * so later tests load real URLs. The last test feeds displaySized an empty URL.
 */
package com.torlanix

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.widget.ImageView
import app.display.DisplaySettings
import app.image.ImageLoader
import g.h.a.e0_2
import g.h.a.v
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

/** The image loader the app builds at start, loading from the shop stand-in server. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ImageLoaderTest {
    @get:Rule
    val shop = ShopServerRule()

    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each use calls getInstance again; after the test that nulls the instance, the
     * next use builds a fresh loader.
     */
    private val loader get() = ImageLoader.getInstance(app)

    /**
     * Override a keeps the exception and drawable it receives, c keeps the bitmap, and b ignores
     * its argument; the tests poll these fields with idleUntil.
     */
    private class RecordingTarget : e0_2 {
        var bitmap: Bitmap? = null
        var error: Exception? = null
        var errorDrawable: Drawable? = null
        override fun a(e: Exception?, errorDrawable: Drawable?) { error = e; this.errorDrawable = errorDrawable }
        override fun b(placeholder: Drawable?) {}
        override fun c(bitmap: Bitmap, from: v.d) { this.bitmap = bitmap }
    }

    @After
    fun blurOff() {
        DisplaySettings.blurEnabled = false
    }

    @Test
    fun displayShowsPlaceholderThenServerImage() {
        val view = ImageView(app)
        loader.display(shop.server.baseUrl() + "images/p101.png", view)
        // display returns before the download: the view already holds a drawable, and it is not
        // yet a BitmapDrawable.
        assertTrue(view.drawable !is BitmapDrawable)
        assertNotNull(view.drawable)
        idleUntil { view.drawable is BitmapDrawable }
        val bitmap = (view.drawable as BitmapDrawable).bitmap
        // The served p101.png arrives as a 120 by 80 bitmap.
        assertEquals(120, bitmap.width)
        assertEquals(80, bitmap.height)
    }

    @Test
    fun firstUseFromAScreenKeepsTheAppAndLoads() {
        // Clearing the singleton lets getInstance create it from an Activity. The identity check
        // then requires the loader to keep the application context instead of that Activity.
        ImageLoader.instance = null
        val screen = Robolectric.buildActivity(Activity::class.java).setup().get()
        val fromScreen = ImageLoader.getInstance(screen)
        assertTrue(fromScreen.context === app)
        val view = ImageView(screen)
        fromScreen.display(shop.server.baseUrl() + "images/p101.png", view)
        idleUntil { view.drawable is BitmapDrawable }
    }

    @Test
    fun loadIntoDeliversImageOrPlaceholderOnFailure() {
        val target = RecordingTarget()
        loader.loadInto(shop.server.baseUrl() + "images/p102.png", target)
        idleUntil { target.bitmap != null }
        assertEquals(80, target.bitmap!!.width)

        val missing = RecordingTarget()
        // The server has no none.png, so the target is only called through a, with a non-null
        // error drawable.
        loader.loadInto(shop.server.baseUrl() + "images/none.png", missing)
        idleUntil { missing.error != null }
        assertNotNull(missing.errorDrawable)
    }

    @Test
    fun blurModeShowsTheBlurImageInsteadOfTheUrl() {
        DisplaySettings.blurEnabled = true
        val view = ImageView(app)
        loader.displayWithPlaceholder(shop.server.baseUrl() + "images/p101.png", view)
        // Blur mode sets the background colour and FIT_CENTER synchronously, so no idling precedes
        // these checks.
        assertEquals(app.getColor(R.color.blur_background), (view.background as ColorDrawable).color)
        assertEquals(ImageView.ScaleType.FIT_CENTER, view.scaleType)

        val target = RecordingTarget()
        loader.loadBlurOrUrl(shop.server.baseUrl() + "images/p101.png", target)
        idleUntil { target.bitmap != null }
        val size = app.resources.getDrawable(R.drawable.blur, null).intrinsicWidth
        // loadBlurOrUrl delivers the R.drawable.blur image instead of the URL's image, which is
        // shown by the width matching that drawable's intrinsic width.
        assertEquals(size, target.bitmap!!.width)
    }

    @Test
    fun displaySizedWithoutUrlShowsTheErrorImage() {
        val view = ImageView(app)
        // An empty URL makes the view show the last argument, R.drawable.blur, at once; it is
        // compared by intrinsic width.
        loader.displaySized("", view, R.drawable.logo_nav, R.drawable.blur)
        assertEquals(app.resources.getDrawable(R.drawable.blur, null).intrinsicWidth, view.drawable.intrinsicWidth)
    }
}
