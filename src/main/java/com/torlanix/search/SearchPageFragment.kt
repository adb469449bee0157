/*
 * Runs a search screen: a toolbar, a styled SearchView and a RecyclerView of suggestion rows, all
 * backed by a SearchViewModel shared with the host activity. Row data flows from the view model's
 * items LiveData into the adapter, and row clicks come back through suggestionListener. The
 * listener either edits the view model's itemList in place and republishes it through itemsLive,
 * or calls performSearch, which can save the keyword to the search log before handing it to
 * linkParser. View model events toggle the progress bar and scroll the list; that observer is
 * registered in onAttach but uses views that onCreateView assigns. Hot keywords are requested on
 * each view creation, and onResume reloads suggestions once suggestStage reaches
 * suggestStageReady.
 */
package com.torlanix.search

import android.app.Application
import android.app.SearchManager
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torlanix.base.views.appcompat.RetrofitActionBarFragment
import app.common.base.rx.errorLoggingSubscriber
import app.welcome.AppContainer
import app.welcome.KeyboardUtils
import app.welcome.R
import app.welcome.base.env.context.ContextProvider
import app.core.base.util.theme.CmsColor
import app.welcome.base.ui.theme.DefaultColors
import app.welcome.base.ui.theme.createIconDrawable
import app.welcome.base.ui.theme.getLineColor
import app.welcome.base.ui.theme.styleSearchViewIcon
import app.welcome.search.NavigationClickListener
import app.welcome.search.QueryListener
import app.welcome.search.ResultConsumer
import app.welcome.search.SearchAdapter
import app.welcome.search.SearchEvent
import app.welcome.search.SearchLog
import app.search.SearchRepository
import app.welcome.search.SearchViewModel
import app.welcome.search.SearchViewModelFactoryImpl
import app.welcome.search.item.HistoryTitle
import app.welcome.search.item.HotSearchTitle
import app.welcome.search.item.SearchItem
import app.welcome.search.item.SearchLogItem
import app.welcome.util.linkParser
import java.lang.reflect.Field

class SearchPageFragment : RetrofitActionBarFragment() {
    /**
     * Lazy, so context!! is read on first use rather than at construction; the factory below
     * passes this same instance to the view model.
     */
    private val searchLog = lazy { SearchLog(context!!) }

    /**
     * Scoped to the host activity, so the instance outlives this fragment's view and the factory
     * runs only when the activity has no SearchViewModel yet.
     */
    internal val viewModel by activityViewModels<SearchViewModel>(SearchViewModelFactory())

    private val suggestionListener = object : SearchAdapter.Listener {
        override fun onHotSearchClick(keyword: String) {
            viewModel.trackEvent(
                getString(R.string.ga_data_category_search),
                getString(R.string.ga_data_action_search_hot_suggest),
                keyword
            )
            // Passing false means hot searches are not saved to the search log.
            performSearch(
                keyword,
                false,
                R.string.fa_search_type_topSearches
            )
        }

        override fun onItemClick(wrapper: SearchItem<*>, position: Int) {
            when (wrapper.type) {
                // For type 1, the clicked item moves to index 1 unless it already sits at 0 or 1,
                // and the keyword is searched and saved again. Example: a click at position 4
                // removes that item and reinserts it at 1, shifting the old items at 1 to 3 down
                // by one.
                1 -> {

                    if (position != 0 && position != 1) {
                        viewModel.itemList.remove(wrapper)
                        viewModel.itemList.add(1, wrapper)
                        // The same list object is reassigned; LiveData still dispatches on every
                        // setValue, so observers see the new order.
                        viewModel.itemsLive.value = viewModel.itemList
                    }

                    viewModel.trackEvent(
                        getString(R.string.ga_data_category_search),
                        getString(R.string.ga_data_action_search_history),
                        wrapper.content.toString()
                    )
                    performSearch(
                        wrapper.content.toString(),
                        true,
                        R.string.fa_search_type_searchLog
                    )
                }
                // For type 3, the history list is expanded or collapsed depending on
                // viewModel.expanded, and the flag is then flipped.
                3 -> {
                    var expanded = true

                    // When not expanded the logs are expanded and the flag becomes true, otherwise
                    // the list is collapsed and the flag becomes false.
                    if (viewModel.expanded.not()) {
                        val logs = viewModel.historyItems()

                        val itemList = viewModel.itemList
                        // -1 when the list holds no hot search title
                        val hotSearchStart = itemList.indexOfFirst { it is HotSearchTitle }
                        viewModel.hotStart = hotSearchStart
                        // Inserts the full history logs just before the hot search title so
                        // history stays above hot searches, or at the end when there is none.
                        itemList.addAll(if (hotSearchStart < 0) itemList.size else hotSearchStart, logs)

                        viewModel.itemsLive.value = itemList
                    } else {
                        val old = viewModel.itemList
                        val hiddenLogs = arrayListOf<SearchItem<*>>()

                        // keep the first 3 log items, drop the rest
                        var showingCount = 0
                        val each = old.iterator()
                        // Builds the list of log items to hide: every log item past the first
                        // three. Example: 7 log items leave 4 logs in hiddenLogs, so only the first
                        // 3 logs stay visible under the history title.
                        while (each.hasNext()) {
                            val item = each.next()
                            if (item is SearchLogItem) {
                                if (showingCount < SearchViewModel.SHOWN_LOGS) {
                                    showingCount++
                                } else {
                                    hiddenLogs.add(item)
                                }
                            }
                        }

                        // Removal happens after the loop because removing through the list while
                        // its iterator is active would throw ConcurrentModificationException.
                        old.removeAll(hiddenLogs)

                        // old is viewModel.itemList itself, so the view model's list has already
                        // been shortened in place.
                        viewModel.itemsLive.value = old
                        expanded = false
                    }

                    viewModel.expanded = expanded
                }
                // For type 4, the keyword is tracked as a suggestion, searched with the
                // autocomplete label and saved to the log.
                4 -> {
                    viewModel.trackEvent(
                        getString(R.string.ga_data_category_search),
                        getString(R.string.ga_data_action_search_suggest),
                        wrapper.content.toString()
                    )
                    performSearch(
                        wrapper.content.toString(),
                        true,
                        R.string.fa_search_type_autoComplete
                    )
                }
                // For type 5, the view model's items are cleared and expanded is reset, so the
                // next toggle expands. commit() then wipes every entry in the log's preferences
                // synchronously.
                5 -> {
                    viewModel.clear()
                    viewModel.expanded = false
                    viewModel.searchLog.preferences.edit().clear().commit()
                }
            }
        }
    }

    /**
     * Assigned in onCreateView; the event observer from onAttach reads progressBar and
     * recyclerView, so events must arrive only after the view exists.
     */
    private lateinit var progressBar: ProgressBar
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: SearchAdapter

    // When this reaches suggestStageReady, suggestions for suggestStrings are reloaded on resume
    internal var suggestStage = 0
    /**
     * suggestStage is compared against this value in onResume.
     */
    private val suggestStageReady = 1

    /**
     * onResume passes this list to the view model as it stands at that moment.
     */
    internal val suggestStrings = arrayListOf<String>()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Observed with the fragment as owner, not the view, so the observer stays registered
        // until the fragment is destroyed, across view recreation.
        viewModel.events.observe(this) {
            when (it) {
                is SearchEvent.ShowProgress -> {
                    if (it.visible) {
                        progressBar.visibility = View.VISIBLE
                    } else {
                        progressBar.visibility = View.GONE
                    }
                }
                is SearchEvent.ScrollToPosition -> {
                    recyclerView.smoothScrollToPosition(it.position)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.search_layout, container, false)

        // Copied into a local so the is-check can smart-cast it.
        val activity = activity
        if (activity is SearchPageActivity) {
            // Zero-size layout params collapse the activity's header while this page is shown.
            activity.headerContainer?.layoutParams = RelativeLayout.LayoutParams(0, 0)
        }

        val toolbar = view.findViewById<Toolbar>(R.id.activity_main_toolbar)
        toolbar.setNavigationIcon(
            createIconDrawable(
                toolbar.context,
                iconRes = R.string.icon_hamburger,
                color = CmsColor.getInstance().getColor(
                    DefaultColors.getIconColor(),
                    R.color.default_sub_theme_color
                )
            )
        )
        toolbar.setNavigationOnClickListener(NavigationClickListener(this))

        initToolbar(toolbar)
        setActionBarTitle(R.string.search_page_title)

        val searchView = view.findViewById<SearchView>(R.id.searchView)
        // Keeps the query field open instead of showing only the search icon.
        searchView.isIconified = false
        searchView.setIconifiedByDefault(false)

        styleSearchViewIcon(searchView, R.id.search_voice_btn)
        styleSearchViewIcon(searchView, R.id.search_close_btn)
        styleSearchViewIcon(searchView, R.id.search_mag_icon)
        styleSearchViewIcon(searchView, R.id.search_button)

        // Tints the backgrounds of the query plate and the submit area with the line colour.
        DrawableCompat.setTint(
            DrawableCompat.wrap(searchView.findViewById<View>(R.id.search_plate).background),
            getLineColor()
        )

        DrawableCompat.setTint(
            DrawableCompat.wrap(searchView.findViewById<View>(R.id.submit_area).background),
            getLineColor()
        )

        try {
            // Reads SearchView's private mSearchHintIcon by reflection; any failure falls to the
            // empty catch.
            val searchHintIcon = searchView.javaClass.getDeclaredField("mSearchHintIcon")
            searchHintIcon.isAccessible = true
            DrawableCompat.setTint(
                DrawableCompat.wrap(searchHintIcon.get(searchView) as Drawable),
                getLineColor()
            )
        } catch (e: Exception) {
            // hidden field may be missing; keep the default hint icon
        }

        try {
            // setTextCursorDrawable exists only from API 29, which is above P. Older versions
            // write TextView's private mCursorDrawableRes field by reflection instead.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                // Looks up the id by name in the app's own package.
                val searchId = searchView.resources.getIdentifier(
                    "search_src_text",
                    "id",
                    searchView.context.packageName
                )
                val searchText = searchView.findViewById<AutoCompleteTextView>(searchId)
                searchText.setTextCursorDrawable(R.drawable.cursor)
            } else {
                val searchText = searchView.findViewById<AutoCompleteTextView>(R.id.search_src_text)
                val field: Field = TextView::class.java.getDeclaredField("mCursorDrawableRes")
                field.isAccessible = true
                field.set(searchText, R.drawable.cursor)
            }

            // Tints the cursor drawable with the colour CmsColor resolves from color_cursor and
            // default_sub_theme_color.
            DrawableCompat.setTint(
                AppContainer.getResources().getDrawable(R.drawable.cursor),
                CmsColor.getInstance().getColor(
                    AppContainer.getResources().getColor(R.color.color_cursor),
                    R.color.default_sub_theme_color
                )
            )
        } catch (e: Exception) {
            // hidden field may be missing; keep the default cursor
        }

        // Needs an attached context, because the cast to a non-null SearchManager throws on null.
        val searchManager = context?.getSystemService(Context.SEARCH_SERVICE) as SearchManager
        searchView.findViewById<EditText>(R.id.search_src_text)?.let {
            it.setTextColor(
                CmsColor.getInstance().getColor(
                    ContextProvider.getInstance().getContext()
                        .getColor(app.welcome.core.design.R.color.font_navi_search),
                    R.color.default_sub_theme_color
                )
            )
            it.setHintTextColor(
                CmsColor.getInstance().getColor(
                    ContextProvider.getInstance().getContext()
                        .getColor(app.welcome.core.design.R.color.font_navi_search),
                    R.color.default_sub_theme_color
                )
            )
        }

        // The host activity's searchable metadata configures the view.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(activity?.componentName))
        searchView.setOnQueryTextListener(QueryListener(this))

        progressBar = view.findViewById(R.id.search_progressbar)
        recyclerView = view.findViewById(R.id.search_recyclerview)
        recyclerView.layoutManager = LinearLayoutManager(container?.context)
        adapter = SearchAdapter()
        adapter.listener = suggestionListener
        recyclerView.adapter = adapter
        // Reset on every view creation, so onResume reloads nothing until suggestStage is set to
        // suggestStageReady again.
        suggestStage = 0

        // Bound to viewLifecycleOwner, so updates stop when the view is destroyed and never reach
        // an adapter from an old view.
        viewModel.items.observe(viewLifecycleOwner) {
            adapter.items = it
        }

        // Each emission is handed to ResultConsumer as a side effect, and errors go to the logging
        // subscriber. The disposable goes into the view model's composite, so each new view adds
        // one more subscription there.
        val disposable = viewModel.repository.getHotKeywords()
            .doOnNext(ResultConsumer(viewModel))
            .subscribeWith(errorLoggingSubscriber())
        viewModel.compositeDisposable.add(disposable)

        return view
    }

    override fun onResume() {
        super.onResume()

        viewModel.trackScreen(getString(R.string.fa_search))

        // The keyboard is hidden on every resume, including when the user returns to this page.
        KeyboardUtils.hide(this.activity)

        // Suggestions reload only when suggestStage exactly equals suggestStageReady.
        if (suggestStage == suggestStageReady) {
            viewModel.loadSuggestions(suggestStrings)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * shouldSearchLog decides whether the keyword is saved to the search log, and labelRes names
     * the search type passed to linkParser.
     */
    internal fun performSearch(
        keyword: String,
        shouldSearchLog: Boolean,
        labelRes: Int
    ) {
        if (shouldSearchLog) {
            // Reading value creates the SearchLog on first use if the factory has not already done
            // so.
            searchLog.value.save(keyword)
        }

        // The label is resolved here, so linkParser receives text rather than a resource id.
        linkParser(
            context,
            keyword,
            getString(labelRes)
        )
    }

    /**
     * Supplies the factory to activityViewModels. It is invoked only when the view model is first
     * created, and the cast to Application requires an attached context.
     */
    private inner class SearchViewModelFactory :
        Function0<ViewModelProvider.Factory> {
        override fun invoke(): ViewModelProvider.Factory {
            val application = context?.applicationContext as Application
            return SearchViewModelFactoryImpl(
                application,
                SearchRepository(),
                searchLog.value
            )
        }
    }
}
