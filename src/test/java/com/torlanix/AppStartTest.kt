package com.torlanix

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.welcome.cms.CmsView
import com.torlanix.cms.CustomPageFragment
import com.torlanix.cms.ShopHomePageFragmentV4
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.io.FileOutputStream

/**
 * The start: starts the shop stand-in server, launches the launcher activity through the
 * manifest's application, follows the app to its main screen, prints the texts it shows and
 * writes a PNG of it to target/main-screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStartTest {
    @get:Rule
    val shop = ShopServerRule()

    @Test
    fun startsAtWelcomeAndReachesMainScreen() {
        // The welcome screen starts MainActivity once its start flow finishes, so the test waits
        // for that intent instead of a fixed delay.
        val welcome = Robolectric.buildActivity(WelcomePageActivity::class.java).setup().get()
        idleUntil { shadowOf(welcome).peekNextStartedActivity() != null }
        val next = shadowOf(welcome).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component?.className)

        // MainActivity is built from the recorded intent so it receives what the welcome screen
        // passed.
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        ShadowLooper.idleMainLooper()
        // The shop's home is the CMS page: wait for its items.
        val home = main.supportFragmentManager.findFragmentById(R.id.content_frame)
        if (home is ShopHomePageFragmentV4) idleUntil { (home.cmsView as CmsView).adapter.itemCount > 0 }
        val root = main.window.decorView
        val texts = mutableListOf<String>()
        collectTexts(root, texts)
        texts.forEach { println("main screen: $it") }
        assertTrue(texts.isNotEmpty())

        // The decor view may not have been laid out and can be 0 wide or high. createBitmap
        // rejects zero sizes, so 480×800 is the fallback.
        val width = root.width.takeIf { it > 0 } ?: 480
        val height = root.height.takeIf { it > 0 } ?: 800
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/main-screen.png")
        // FileOutputStream does not create directories, so target/ is made first.
        file.parentFile?.mkdirs()
        // PNG is lossless, and the quality argument has no effect on it.
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("main screen written to ${file.absolutePath}")

        // The home's custom-page item links relative to the shop's host, which the app state names.
        ((home as ShopHomePageFragmentV4).cmsView as CmsView).recyclerView.getChildAt(1).performClick()
        val page = Robolectric.buildActivity(ContentFragmentHolderActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val custom = page.supportFragmentManager.findFragmentById(R.id.content_frame) as CustomPageFragment
        assertEquals("summer", custom.arguments?.getString("CustomPageHashCode"))
    }

    /**
     * Depth-first, so texts come out in view order. A view that is not VISIBLE is skipped along
     * with all of its children.
     */
    private fun collectTexts(view: View, out: MutableList<String>) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) out += view.text.toString()
        if (view is ViewGroup) for (i in 0 until view.childCount) collectTexts(view.getChildAt(i), out)
    }
}
