/*
 * Tests the countdown ad by opening it through a fragment route in the holder activity and
 * advancing the main looper's clock to step its timer. The wrapper always describes a 600 by 900
 * image. A CountDown type closes the ad when its seconds run out, while a Manual type never posts
 * a time.
 */
package app.callenix

import android.os.Bundle
import android.os.Looper
import app.shop.launcher.FragmentRoute
import com.torlanix.ContentFragmentHolderActivity
import com.torlanix.R
import com.torlanix.callenix.CalleNix
import com.torlanix.callenix.CalleNixWrapper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The countdown ad: its image sized to the screen, its ticks and text sizes, and its stop. */
@RunWith(RobolectricTestRunner::class)
class CalleNixTest {

    /**
     * Starts the route, then builds and shows the activity it launched; visible() attaches the
     * window, so layout runs and widths are real.
     */
    private fun open(type: String, seconds: Int): ContentFragmentHolderActivity {
        val app = RuntimeEnvironment.getApplication()
        val wrapper = CalleNixWrapper("http://127.0.0.1:9/images/ad.png", 600, 900, type, seconds)
        FragmentRoute(CalleNix::class.java.name, Bundle().apply { putSerializable(CalleNix.ARG_WRAPPER, wrapper) }).call(app)
        return Robolectric.buildActivity(ContentFragmentHolderActivity::class.java, shadowOf(app).nextStartedActivity!!).setup().visible().get()
    }

    private fun ad(activity: ContentFragmentHolderActivity) =
        activity.supportFragmentManager.findFragmentById(R.id.content_frame) as CalleNix?

    private fun tick(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    @Test
    fun countsDownEachSecondSizesTheImageAndClosesAtTheEnd() {
        val activity = open("CountDown", 11)
        shadowOf(Looper.getMainLooper()).idle()
        val calleNix = ad(activity)!!
        val binding = CalleNix.bindingOf(calleNix)
        assertEquals("11", binding.countDownTime.text.toString())
        assertEquals(10.0f, calleNix.viewModel.getTextSizeData().value!!.timeSize)
        val width = binding.adImageLayout.width
        assertEquals(width, binding.adImage.layoutParams.width)
        // For the 600 by 900 image, height is width × 900 / 600. A layout 720 wide gives 1080.
        assertEquals(width * 3 / 2, binding.adImage.layoutParams.height)

        // Two seconds in, the count shows 9 and the text sizes move from the 11-second state to 18
        // and 9.
        tick(2)
        assertEquals("9", binding.countDownTime.text.toString())
        assertEquals(CountDownTextSize(18.0f, 9.0f), calleNix.viewModel.getTextSizeData().value)

        // Nine more seconds reach zero from the start of 11, and the ad fragment is removed.
        tick(9)
        assertNull(ad(activity))
    }

    @Test
    fun nothingLeftStopsAtOnceAndManualNeverStops() {
        // A countdown of 0 closes the ad on the first idle.
        val stopped = open("CountDown", 0)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(ad(stopped))

        // A Manual ad keeps its fragment through ten seconds, and no time value is ever posted.
        val manual = open("Manual", 5)
        tick(10)
        val calleNix = ad(manual)!!
        assertNull(calleNix.viewModel.getTimeData().value)
    }
}
