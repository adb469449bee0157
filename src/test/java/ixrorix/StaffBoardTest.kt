/*
 * Tests the staff board view, IxroRixRecyclerView, on its own. The board helper builds a host
 * activity, sets the board as its 1080-pixel-wide content, gives it two filters and three staff
 * items, and then measures and lays it out so that rows exist. Tests read rows by child position:
 * child 0 is the count header, and each later child is one card in item order. Clicking a card
 * starts the host activity with a web-view URL built from AppConfig.shopDomain and the item's two
 * ids. A filter choice narrows the list and closes the dropdown, and a scroll callback is told the
 * direction of each scroll.
 */
package ixrorix

import android.content.Context
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.FrameLayout
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.shop.base.config.AppConfig
import com.torlanix.ContentFragmentHolderActivity
import com.torlanix.R
import com.torlanix.idleUntil
import com.torlanix.data.model.cms.model.data.CmsIxroRixItem
import com.torlanix.ixrorix.IxroRixItemView
import com.torlanix.ixrorix.viewholder.IxroRixRecyclerView
import com.torlanix.web.WebViewWithControlsFragment
import ixrorix.model.IxroRixFilter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The staff board: count header and cards, a card's detail, the filter dropdown and scrolling. */
@RunWith(RobolectricTestRunner::class)
class StaffBoardTest {
    /**
     * Two of the three items have Torla in the fourth field, so the Torla filter keeps Amy and
     * Cho.
     */
    private val items = listOf(
        CmsIxroRixItem("w1", "p1", "Amy", "Torla", "165cm", null),
        CmsIxroRixItem("w2", "p2", "Ben", "Nix", "180cm", null),
        CmsIxroRixItem("w3", "p3", "Cho", "Torla", "170cm", null),
    )

    /**
     * The height defaults to a full screen; the scrolling test passes a short height so the list
     * can move.
     */
    private fun board(height: Int = 1920): Pair<AppCompatActivity, IxroRixRecyclerView> {
        val activity = Robolectric.buildActivity(ContentFragmentHolderActivity::class.java).setup().get()
        val board = IxroRixRecyclerView(activity)
        activity.setContentView(board, FrameLayout.LayoutParams(1080, height))
        // The data is set before measure and layout, so the first layout already binds the header
        // and the cards.
        board.setData(listOf(IxroRixFilter("All", ""), IxroRixFilter("Torla", "Torla")), items)
        board.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        board.layout(0, 0, 1080, height)
        return activity to board
    }

    @Test
    fun showsTheCountInRedAndTheCardsAndOpensACardsDetail() {
        val (activity, board) = board()
        val header = board.recyclerView.getChildAt(0).findViewById<TextView>(R.id.tv_board_list_header)
        assertEquals("3 staff picks", header.text.toString())
        // The last foreground span covering the first character is checked, so the number at the
        // start of the header must be drawn in the regular red.
        val red = (header.text as Spanned).getSpans(0, 1, ForegroundColorSpan::class.java).last()
        assertEquals(activity.getColor(R.color.cms_color_regularRed), red.foregroundColor)

        // Child 2 is the second card, Ben's, because child 0 is the header.
        val card = board.recyclerView.getChildAt(2).findViewById<IxroRixItemView>(R.id.staff_board_item_view)
        assertEquals("Ben", card.staffName)
        // The detail URL checked below starts with this domain.
        AppConfig.shopDomain = "shop.example"
        card.performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(ContentFragmentHolderActivity::class.java.name, started.component!!.className)
        // The URL puts the first id in the path and the second as primaryId, here w2 and p2 for
        // Ben.
        assertEquals(
            "https://shop.example/v2/staffboard/detail/w2?primaryId=p2",
            started.getBundleExtra(ContentFragmentHolderActivity.EXTRA_ARGUMENTS)!!.getString(WebViewWithControlsFragment.ARG_URL),
        )
    }

    @Test
    fun choosingAFilterKeepsItsCardsAndClosesTheDropdown() {
        val (_, board) = board()
        // The filter button shows the radio group; picking child 1, the Torla filter, hides the
        // group again and records the choice.
        board.filterLayout.findViewById<View>(R.id.ixrorix_filter_button).performClick()
        val group = board.filterLayout.contentView.findViewById<RadioGroup>(R.id.radio_group)
        assertEquals(View.VISIBLE, group.visibility)
        group.getChildAt(1).performClick()
        assertEquals(View.GONE, group.visibility)
        assertEquals("Torla", board.selectedFilter!!.name)
        // The filtered list may be applied to the adapter later, so the test waits for the header
        // plus two cards.
        idleUntil { board.adapter.currentList.size == 3 }
        // The header's count drops to 2 for the two Torla cards, which keep their original order.
        assertEquals(listOf("2", "Amy", "Cho"), board.adapter.currentList.map {
            when (it) {
                is IxroRixViewHolderData.CountHeaderView -> it.count
                is IxroRixViewHolderData.IxroRixItemView -> it.ixroRixItem.staffName
            }
        })
    }

    @Test
    fun scrollingDownAndUpIsReported() {
        val (_, board) = board(height = 200)
        val seen = mutableListOf<String>()
        board.scrollCallback = object : IxroRixRecyclerView.ScrollCallback {
            override fun onScrollDown(context: Context) { seen += "down" }
            override fun onScrollUp(context: Context) { seen += "up" }
        }
        // Scrolling 10 pixels down and then 10 up must give exactly one report for each direction,
        // in that order.
        board.recyclerView.scrollBy(0, 10)
        board.recyclerView.scrollBy(0, -10)
        assertEquals(listOf("down", "up"), seen)
    }
}
