package app.welcome.search

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.common.base.rx.errorLoggingSubscriber
import app.search.SearchRepository
import app.stats.StatsImpl
import app.welcome.R
import app.welcome.search.item.HistoryTitle
import app.welcome.search.item.HotSearchTitle
import app.welcome.search.item.SearchItem
import app.welcome.search.item.SearchLogItem
import io.reactivex.disposables.CompositeDisposable

/**
 * The search page's rows: the history (three entries until expanded), the hot searches, or the
 * suggestions for the typed text.
 */
class SearchViewModel(
    application: Application,
    val repository: SearchRepository,
    val searchLog: SearchLog
) : AndroidViewModel(application) {

    /**
     * Holds the suggestion loads so that onCleared can drop them.
     */
    val compositeDisposable = CompositeDisposable()

    /** The rows shown; the screen edits it in place and sets it on [itemsLive] again. */
    val itemList = arrayListOf<SearchItem<*>>()
    val itemsLive = MutableLiveData<List<SearchItem<*>>>()
    val items: LiveData<List<SearchItem<*>>> = itemsLive

    val events = MutableLiveData<SearchEvent>()

    /** True while the whole history is shown. */
    var expanded = false

    /** Where the hot searches started when the history was last expanded. */
    var hotStart = -1

    var hotSearches: List<String> = emptyList()

    /**
     * The home rows are built at once, from the history alone until hot searches arrive.
     */
    init {
        showHome()
    }

    /** Shows the history and the hot searches. */
    fun showHome() {
        val logs = searchLog.load()
        itemList.clear()
        if (logs.isNotEmpty()) {
            itemList.add(HistoryTitle(getString(R.string.search_history_title)))
            logs.take(SHOWN_LOGS).forEach { itemList.add(SearchLogItem(it)) }
            // The toggle appears only when entries are hidden, e.g. five logs show three plus the
            // toggle.
            if (logs.size > SHOWN_LOGS) {
                itemList.add(SearchItem(3, getString(R.string.search_history_toggle)))
            }
            // The clear row comes with any history, even one entry.
            itemList.add(SearchItem(5, getString(R.string.search_history_clear)))
        }
        if (hotSearches.isNotEmpty()) {
            itemList.add(HotSearchTitle(getString(R.string.search_hot_title)))
            hotSearches.forEach { itemList.add(SearchItem(6, it)) }
        }
        // Any rebuild shows the history collapsed again.
        expanded = false
        // The same list instance is set again; LiveData still notifies even though the reference
        // is unchanged.
        itemsLive.value = itemList
    }

    /** The history entries the collapsed list leaves out. */
    fun historyItems(): List<SearchItem<*>> = searchLog.load().drop(SHOWN_LOGS).map { SearchLogItem(it) }

    /** Takes the history rows off the list. */
    fun clear() {
        // Hot-search rows stay; only types 0, 1, 3 and 5 go. The stored log itself is left as it
        // is.
        itemList.removeAll { it is HistoryTitle || it is SearchLogItem || it.type == 3 || it.type == 5 }
        itemsLive.value = itemList
    }

    /** Shows the suggestions for the last of [keywords], or the history and hot searches when it is blank. */
    fun loadSuggestions(keywords: List<String>) {
        val keyword = keywords.lastOrNull()
        // An empty list counts as blank too, giving the home rows.
        if (keyword.isNullOrBlank()) {
            showHome()
            return
        }
        events.value = SearchEvent.ShowProgress(true)
        compositeDisposable.add(
            repository.loadSuggestions(keyword)
                .doOnNext { suggestions ->
                    events.value = SearchEvent.ShowProgress(false)
                    // Suggestions replace every row, the history and hot searches included.
                    itemList.clear()
                    suggestions.forEach { itemList.add(SearchItem(4, it)) }
                    itemsLive.value = itemList
                    // The new rows start at the top.
                    events.value = SearchEvent.ScrollToPosition(0)
                }
                .subscribeWith(errorLoggingSubscriber())
        )
    }

    fun trackEvent(category: String, action: String, label: String) {
        StatsImpl.getInstance().logEventAttribute(category, action, label)
    }

    fun trackScreen(screenName: String) {
        StatsImpl.getInstance().logEvent(screenName)
    }

    private fun getString(res: Int): String = getApplication<Application>().getString(res)

    override fun onCleared() {
        // clear() disposes pending loads but leaves the container usable.
        compositeDisposable.clear()
        super.onCleared()
    }

    companion object {
        const val SHOWN_LOGS = 3
    }
}
