/*
 * Tests SearchPageActivity as opened from MainActivity's search menu item. Each adapter item is
 * rendered as a type:content string; the first test pairs type 1 with history, 6 with hot
 * searches, 0 and 2 with their headers, 5 with the clear row, and later tests use 4 for
 * suggestions and 3 for show more or less. History is written through SearchLog before the page is
 * created, hot searches and suggestions come from the shop server, and openedSearch consumes the
 * intent for the results screen to read its keyword. The click helper lays the list out tall
 * enough to bind any row before clicking it.
 */
package com.torlanix.search

import android.view.View
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import app.welcome.AppContainer
import app.welcome.search.SearchAdapter
import app.welcome.search.SearchLog
import app.welcome.search.item.SearchItem
import com.torlanix.ContentFragmentHolderActivity
import com.torlanix.MainActivity
import com.torlanix.R
import com.torlanix.ShopServerRule
import com.torlanix.idleUntil
import com.torlanix.search.result.SearchResultFragmentArgument
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The search page: history, hot searches, suggestions, and the searches they start. */
@RunWith(RobolectricTestRunner::class)
class SearchPageTest {
    @get:Rule
    val shop = ShopServerRule()

    /**
     * Set by open; every other helper reads it.
     */
    private lateinit var activity: SearchPageActivity
    /**
     * Re-read on each access, so each use reflects the current adapter contents.
     */
    private val recycler get() = activity.findViewById<RecyclerView>(R.id.search_recyclerview)
    /**
     * Items become strings such as 1:shoe, so whole lists can be compared in one assertion.
     */
    private val rows get() = (recycler.adapter as SearchAdapter).items.map { "${it.type}:${it.content}" }

    /** Opens the page with [history] saved (oldest first) and waits for the hot searches. */
    private fun open(vararg history: String, waitForHot: Boolean = true) {
        // Saved in argument order, and the newest entry shows first: open("bag", "shoe") lists
        // shoe, then bag.
        history.forEach { SearchLog(AppContainer.context).save(it) }
        // The main screen's search item opens the page.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(main).clickMenuItem(R.id.action_search)
        activity = Robolectric.buildActivity(SearchPageActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        // Waits for at least one hot search row; tests whose server returns no hot keywords pass
        // false, since this wait would never be met.
        if (waitForHot) idleUntil { rows.any { it.startsWith("6:") } }
    }

    private fun click(row: String) {
        // indexOf gives -1 for a missing row, and the assertion message then lists the rows that
        // do exist.
        val position = rows.indexOf(row)
        assertTrue("no row $row in $rows", position >= 0)
        // An exact height of 20000 binds every row, so the view holder at any position the tests
        // use exists.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        recycler.layout(0, 0, 1080, 20000)
        recycler.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        shadowOf(activity.mainLooper).idle()
    }

    private fun savedLogs() = SearchLog(AppContainer.context).load()

    /** The keyword of the results screen the page opened. */
    private fun openedSearch(): String {
        // Consumes the next started activity, so each call checks the start caused by the
        // preceding action.
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(ContentFragmentHolderActivity::class.java.name, intent.component?.className)
        assertEquals("com.torlanix.search.result.SearchResultFragment", intent.getStringExtra(ContentFragmentHolderActivity.EXTRA_FRAGMENT))
        val arguments = intent.getBundleExtra(ContentFragmentHolderActivity.EXTRA_ARGUMENTS)!!
        // Sets the bundle's class loader so the parcelable argument class can be resolved when it
        // is read.
        arguments.classLoader = SearchResultFragmentArgument::class.java.classLoader
        return arguments.getParcelable<SearchResultFragmentArgument>("com.torlanix.search.result.ARG")!!.keyword
    }

    @Test
    fun showsHistoryAndHotSearches() {
        open("bag", "shoe")
        assertEquals(
            listOf("0:Search history", "1:shoe", "1:bag", "5:Clear search history",
                "2:Hot searches", "6:shoe", "6:backpack", "6:running shoe"),
            rows
        )
    }

    @Test
    fun typingShowsSuggestionsFromTheShop() {
        open()
        // false only sets the text without submitting, which triggers suggestions.
        activity.findViewById<SearchView>(R.id.searchView).setQuery("sh", false)
        idleUntil { rows.firstOrNull()?.startsWith("4:") == true }
        assertEquals(listOf("4:shoe", "4:running shoe", "4:Trail running shoe", "4:Canvas shoe"), rows)
        // Clearing the query brings back the default rows; no history was saved here, so only hot
        // searches show.
        activity.findViewById<SearchView>(R.id.searchView).setQuery("", false)
        assertEquals(listOf("2:Hot searches", "6:shoe", "6:backpack", "6:running shoe"), rows)
    }

    @Test
    fun submittingLogsAndOpensTheResults() {
        open()
        // true submits the query, which both opens the results and saves canvas to the history.
        activity.findViewById<SearchView>(R.id.searchView).setQuery("canvas", true)
        assertEquals("canvas", openedSearch())
        assertEquals(listOf("canvas"), savedLogs())
    }

    @Test
    fun suggestionIsLoggedAndHotSearchIsNot() {
        open("bag")
        click("6:backpack")
        assertEquals("backpack", openedSearch())
        // Opening a hot search leaves the saved history unchanged.
        assertEquals(listOf("bag"), savedLogs())

        activity.findViewById<SearchView>(R.id.searchView).setQuery("can", false)
        idleUntil { rows == listOf("4:Canvas shoe") }
        click("4:Canvas shoe")
        assertEquals("Canvas shoe", openedSearch())
        // A chosen suggestion is saved to the front of the history.
        assertEquals(listOf("Canvas shoe", "bag"), savedLogs())
    }

    @Test
    fun historyEntryMovesToTheTop() {
        // Shown as a, b, c; tapping c moves it to the front, giving c, a, b on screen and in the
        // saved log.
        open("c", "b", "a")
        click("1:c")
        assertEquals("c", openedSearch())
        assertEquals(listOf("0:Search history", "1:c", "1:a", "1:b"), rows.take(4))
        assertEquals(listOf("c", "a", "b"), savedLogs())
    }

    @Test
    fun historyShowsThreeUntilExpandedAndCollapsesBack() {
        open("e", "d", "c", "b", "a")
        val collapsed = rows
        // With five entries, only the three newest show until expanded.
        assertEquals(listOf("1:a", "1:b", "1:c"), collapsed.filter { it.startsWith("1:") })
        click("3:Show more / less")
        assertEquals(listOf("1:a", "1:b", "1:c", "1:d", "1:e"), rows.filter { it.startsWith("1:") })
        // The expanded history stays above the hot searches header.
        assertTrue(rows.indexOf("1:e") < rows.indexOf("2:Hot searches"))
        click("3:Show more / less")
        assertEquals(collapsed, rows)
    }

    @Test
    fun historyExpandsWithNoHotSearches() {
        // An empty hotKeywords array on the server, so the page gets no hot searches.
        shop.server.data.add("hotKeywords", com.google.gson.JsonArray())
        open("e", "d", "c", "b", "a", waitForHot = false)
        click("3:Show more / less")
        assertEquals(listOf("1:a", "1:b", "1:c", "1:d", "1:e"), rows.filter { it.startsWith("1:") })
    }

    @Test
    fun clearingEmptiesHistoryOnScreenAndInPreferences() {
        open("b", "a")
        click("5:Clear search history")
        assertEquals(listOf("2:Hot searches", "6:shoe", "6:backpack", "6:running shoe"), rows)
        assertEquals(emptyList<String>(), savedLogs())
        // Clearing removes the stored keys as well, rather than saving an empty list.
        assertTrue(SearchLog(AppContainer.context).preferences.all.isEmpty())
    }
}
