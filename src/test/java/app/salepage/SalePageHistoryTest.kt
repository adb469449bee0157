/*
 * Opens SalePageListHistoryFragment the way the app does: FragmentRoute starts
 * ContentFragmentHolderActivity with a comma-separated id string, and the test builds that
 * activity from the started intent. It then waits until the view model's loading flag turns false
 * before it asserts. The first test checks page order and rows. The second checks that a failed
 * load ends loading without setting a list.
 */
package app.salepage

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import app.salepage.history.SalePageListHistoryFragment
import app.shop.base.config.AppConfig
import app.shop.launcher.FragmentRoute
import org.robolectric.RuntimeEnvironment
import android.app.Application
import com.torlanix.ContentFragmentHolderActivity
import com.torlanix.R
import com.torlanix.ShopServerRule
import com.torlanix.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Browse history: the sale pages of an id list, in its order, and a failed load. */
@RunWith(RobolectricTestRunner::class)
class SalePageHistoryTest {
    @get:Rule
    val shop = ShopServerRule()

    /**
     * nextStartedActivity!! fails at once if the route started nothing, and the cast fails if
     * R.id.content_frame holds another fragment.
     */
    private fun open(ids: String): SalePageListHistoryFragment {
        val app = RuntimeEnvironment.getApplication()
        FragmentRoute(SalePageListHistoryFragment::class.java.name, Bundle().apply {
            putString(SalePageListHistoryFragment.ARG_IDS, ids)
        }).call(app)
        val activity = Robolectric.buildActivity(ContentFragmentHolderActivity::class.java, shadowOf(app).nextStartedActivity!!).setup().get()
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.content_frame) as SalePageListHistoryFragment
        // The loop waits for exactly false, so a null value (loading not yet reported) keeps it
        // waiting.
        idleUntil { fragment.viewModel.loadingLiveData.value == false }
        return fragment
    }

    @Test
    fun showsTheBrowsedSalePagesInOrder() {
        // Trace: "103, 999,101" yields [103, 101]: the space after a comma is tolerated, order is
        // kept, and 999 is left out because the server has no page for it.
        val fragment = open("103, 999,101")
        assertEquals(listOf(103, 101), fragment.viewModel.salePageListLiveData.value!!.map { it.salePageId })
        val list = fragment.requireView().findViewById<LinearLayout>(R.id.salepage_history_list)
        assertEquals(2, list.childCount)
        // Child 1 is the row for page 101, whose text is its title followed by its price.
        assertEquals("Trail running shoe NT$2480", (list.getChildAt(1) as TextView).text.toString())
    }

    @Test
    fun aFailedLoadEndsLoadingAndLeavesNoList() {
        // Clearing the base URL that ShopServerRule set is what makes this load fail; open() has
        // already waited for loading to end.
        AppConfig.apiBaseUrl = ""
        val fragment = open("101")
        assertNull(fragment.viewModel.salePageListLiveData.value)
    }
}
