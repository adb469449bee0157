/*
 * Shows the search results for one keyword as a pull-to-refresh grid, with sort, filter,
 * layout-mode and hot-keyword suggestion controls. onAttach writes the launch argument into the
 * activity-scoped SearchViewModel. onCreateView inflates the layout and wires the adapter and
 * buttons, and onActivityCreated subscribes to the view model's LiveData. The first query emission
 * logs the search, loads page one and fetches the filter options; later emissions log the applied
 * filters and reload. Results, filter counts, load-more states and hot keywords come back through
 * observers that update the views, and every reload goes through onRefresh, which clears the list
 * first.
 */
package com.torlanix.search.result

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import com.apollographql.apollo.api.Input
import app.util.StringUtils as SupportUtils
import com.torlanix.TorlaNixApp
import com.torlanix.R
import app.shop.base.util.navigator.AnalyticsTracker
import com.torlanix.base.views.appcompat.PullToRefreshFragmentV3
import com.torlanix.category.newcategory.RadioBannerV2
import app.shop.base.config.AppConfig
import app.image.LocaleCurrencyHelper
import app.image.dialog.BundleUtils
import app.core.base.util.theme.CmsColor
import com.torlanix.core.utils.ui.ElevationLevel
import com.torlanix.core.views.listener.ScrollHelperOnScrollListener
import com.torlanix.core.views.scroll.ScrollHelper
import com.torlanix.data.model.salepagev2info.SalePageKindDef
import com.torlanix.graphql.api.search.Android_searchFiltersQuery
import com.torlanix.graphql.api.type.ItemTagFilter
import com.torlanix.graphql.api.type.SearchQueryOptions
import com.torlanix.helper.AppHelper
import com.torlanix.mode.SearchListMode
import com.torlanix.navigation.ProductPageLaunchState
import com.torlanix.product.ProductPageActivity
import com.torlanix.salepagelist.ListLayoutMode as CheckedMode
import com.torlanix.retrofit.TorlaNixApiClient
import com.torlanix.salepagelist.ListLayoutMode
import com.torlanix.salepagelist.OrderOption
import com.torlanix.salepagelist.OrderOptionClickListener
import com.torlanix.salepagelist.SearchOrderType
import com.torlanix.salepagelist.adapter.CountItem
import com.torlanix.salepagelist.adapter.OnSalePageClickListener
import com.torlanix.salepagelist.adapter.SalePageListAdapter
import com.torlanix.salepagelist.decoration.StickyHeaderDecoration
import com.torlanix.salepagelist.scroll.TabBarHideBehavior
import com.torlanix.search.result.order.DropdownLayout
import com.torlanix.search.result.order.SearchOrderLayout
import app.search.model.FiltersErrorHandler
import app.search.model.FiltersResponseMapper
import app.search.SearchRepository
import app.search.model.CategoryResultConsumer as FiltersResultConsumer
import app.search.model.SearchLayoutChangeListener as ListModeChangeAction
import app.search.model.OrderTypeObserver as OrderOptionsObserver
import app.search.model.LoadType as SearchPageLoadingType
import app.search.model.SearchViewModel
import app.search.model.SearchViewModelFactory
import app.search.model.FilterBarPreDrawListener as TabBarPreDrawListener
import search.filter.SelectedSearchFilterOption as SearchFilter
import com.torlanix.ui.StackLayout
import com.torlanix.ui.TripleLayoutRecyclerView
import com.torlanix.views.TorlanixEmptyView
import unnamed.SearchResultButtonClickListener
import java.util.regex.Pattern

/**
 * Passes itself to the ScrollHelper built in onActivityCreated, together with the tab-bar hide
 * behavior, as the helper's listener.
 */
class SearchResultFragment : PullToRefreshFragmentV3(),
    ScrollHelper.Listener {

    /**
     * Scoped to the host activity, so the query options, keyword and results outlive this
     * fragment's view and are shared with anything else in that activity; the factory runs only
     * when no such view model exists yet.
     */
    val viewModel: SearchViewModel by activityViewModels {
        SearchViewModelFactory(
            context?.applicationContext as Application,
            SearchRepository()
        )
    }

    /**
     * Applied to the radio banner in onStart and after each non-append result, so the chosen
     * layout mode is drawn again whenever the banner reappears.
     */
    var checkedMode: CheckedMode = CheckedMode.Default

    /**
     * Set in onCreateView; every view lookup below reads it, so none of them may be touched
     * before the view is inflated.
     */
    lateinit var root: View

    /**
     * The lookups below run on each read, so after the view is recreated they find the views of
     * the new layout.
     */
    private val salePageListMainLayout
        get() = root.findViewById<View>(R.id.salepage_list_main_layout)
    val emptyImage
        get() = root.findViewById<TorlanixEmptyView>(R.id.search_empty_img)
    private val shopBrandLayout
        get() = root.findViewById<RelativeLayout>(R.id.shop_brand_bottom)
    private val radioBanner
        get() = root.findViewById<RadioBannerV2>(R.id.salepage_list_radiogroup)
    private val progressBar
        get() = root.findViewById<ProgressBar>(R.id.progressbar)
    internal val recyclerView: TripleLayoutRecyclerView
        get() = root.findViewById<TripleLayoutRecyclerView>(R.id.recyclerview)
    internal val tabBar
        get() = root.findViewById<LinearLayout>(R.id.salepage_list_tabbar)
    private val hotSuggestLayout
        get() = root.findViewById<View>(R.id.search_hotsuggest_layout)
    private val hotSuggestView
        get() = root.findViewById<StackLayout>(R.id.search_hotsuggest_view)
    val filterButton
        get() = root.findViewById<TextView>(R.id.salepage_list_filter_button)
    internal val orderButton
        get() = root.findViewById<TextView>(R.id.salepage_list_orderby_button)
    val orderLayout
        get() = root.findViewById<DropdownLayout>(R.id.dropdown_order)
    internal val filterLayout
        get() = root.findViewById<ViewGroup>(R.id.salepage_list_filter_layout)
    private val fixedView
        get() = root.findViewById<View>(R.id.search_count_fixed_view)
    private val countView
        get() = root.findViewById<TextView>(R.id.salepage_list_count_title)
    private val poweredByAwoo
        get() = root.findViewById<TextView>(R.id.salepage_list_powered_by_awoo)
    private val emptyPoweredByAwooText
        get() = root.findViewById<TextView>(R.id.search_empty_powered_by_awoo)

    /**
     * Created in onActivityCreated and reset on every refresh; it is null until then, so calls go
     * through the safe-call operator.
     */
    private var scrollHelper: ScrollHelper? = null

    /**
     * Filled in onAttach from the arguments, falling back to an empty string, and sent with the
     * first search event; onAttach runs before onActivityCreated, so it is set by the time it is
     * read.
     */
    private lateinit var searchType: String

    /**
     * Created in onAttach with a 56 dp offset and added to the recycler view in onCreateView; the
     * result observer turns its header flag on once items arrive.
     */
    var stickyHeaderDecoration: StickyHeaderDecoration? = null

    /**
     * Held by the fragment rather than by the view, so its items persist across view recreation
     * and are attached to the new recycler view in onCreateView.
     */
    internal val adapter: SalePageListAdapter by lazy {
        SalePageListAdapter()
    }

    override fun getElevationLevel(): ElevationLevel = ElevationLevel.LevelZero

    /**
     * Ties the sort dropdown's animation to the filter bar: the bar sits above the results while
     * the dropdown is open, and the fixed count view is hidden during the collapse animation and
     * shown again only once it has finished.
     */
    private val toggleListener = object : DropdownLayout.ToggleListener {
        override fun onExpand() {
            // While DropdownLayout expanded, elevate filter buttons layout to level 1, Let buttons above results
            ElevationLevel.elevate(filterLayout, ElevationLevel.LevelOne)
        }

        override fun onExpanded() {}

        override fun onCollapsed() {
            fixedView.visibility = View.VISIBLE
        }

        override fun onCollapse() {
            // Reset filter buttons layout elevation
            ElevationLevel.elevate(filterLayout, ElevationLevel.LevelZero)
            fixedView.visibility = View.GONE
        }
    }

    /**
     * Every hot-keyword tag built in the hot-keywords observer is a TextView, so its text becomes
     * the keyword of the new search.
     */
    private val hotSuggestClickListener = View.OnClickListener { v ->
        AppHelper.openSearch(context, (v as TextView).text.toString(), null)
    }

    private val orderListener = object : OrderOptionClickListener {
        override fun onOrderOptionClick(orderOptionItem: OrderOption) {
            // The option's string form must match a SearchOrderType name for this lookup.
            val curOrderOption = SearchOrderType.valueOf(orderOptionItem.toString())
            orderButton.text = curOrderOption.orderTypeString
            // The new order is written into the query options and the order LiveData before
            // onRefresh, so the reload already uses it.
            viewModel.run {
                currentQueryOptions.order = curOrderOption
                orderTypeLiveData.value = curOrderOption
                AnalyticsTracker.trackSortOrder(curOrderOption.orderType, getString(R.string.fa_search))
            }
            onRefresh()
        }
    }

    /**
     * Requests the next page; it arrives through the searchResult observer, which appends it
     * instead of replacing the list.
     */
    override fun onLoadMore() {
        viewModel.load(SearchPageLoadingType.LOAD_MORE)
    }

    /**
     * Sets the spinner offset 70 dp down before the base setup runs.
     */
    override fun setupSwipeRefreshLayout() {
        swipeRefreshLayout?.setProgressViewOffset(
            false,
            0,
            BundleUtils.dpToPx(70f, TorlaNixApp.getAppResources().displayMetrics)
        )
        super.setupSwipeRefreshLayout()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Runs on every publish of the query options; which branch runs depends only on the view
        // model's searchLoaded flag.
        viewModel.queryOptionsLiveData.observe(viewLifecycleOwner, Observer {
            if (viewModel.searchLoaded) {
                // Track the applied filters, then reload the results
                val queryOptions = viewModel.currentQueryOptions
                val currency = LocaleCurrencyHelper.getBaseCurrency()
                // joinToString uses its default ", " separator, so a set of two pay types A and B
                // becomes "A, B"; an empty set gives an empty string and the key is left out of
                // both events.
                val payment = queryOptions.payType.joinToString()
                val shipping = queryOptions.shippingType.joinToString()
                // Prices that are null or not numeric become null and are omitted; "120" becomes
                // 120.0.
                val minValue = queryOptions.originalMinPrice?.toDoubleOrNull()
                val maxValue = queryOptions.originalMaxPrice?.toDoubleOrNull()
                // A null category id becomes an empty string, which the blank check below drops.
                val itemCategory = queryOptions.shopCategoryId?.toString() ?: ""
                val accurateSearch = if (queryOptions.isPreciseSearch) {
                    viewModel.getApplication<Application>()
                        .getString(R.string.fa_search_type_accurate_comparison)
                } else {
                    null
                }

                // Only present values go into the bundle, so the event never carries empty keys.
                val bundle = Bundle()
                if (payment.isNotBlank()) {
                    bundle.putString("payment", payment)
                }
                if (shipping.isNotBlank()) {
                    bundle.putString("shipping", shipping)
                }
                if (minValue != null) {
                    bundle.putDouble("min_value", minValue)
                }
                if (maxValue != null) {
                    bundle.putDouble("max_value", maxValue)
                }
                if (itemCategory.isNotBlank()) {
                    bundle.putString("item_category", itemCategory)
                }
                if (currency != null) {
                    bundle.putString("currency", currency)
                }
                if (accurateSearch != null) {
                    bundle.putString("search", accurateSearch)
                }
                AnalyticsTracker.firebaseTracker.getAnalytics().logEvent("search_filter", bundle)

                // The second tracker gets the same keys and values, filtered by the same checks.
                val eventTracker = AnalyticsTracker.eventTracker
                val eventBuilder = eventTracker.EventBuilder()
                if (payment.isNotBlank()) {
                    eventBuilder.put("payment", payment)
                }
                if (shipping.isNotBlank()) {
                    eventBuilder.put("shipping", shipping)
                }
                if (minValue != null) {
                    eventBuilder.put("min_value", minValue)
                }
                if (maxValue != null) {
                    eventBuilder.put("max_value", maxValue)
                }
                if (itemCategory.isNotBlank()) {
                    eventBuilder.put("item_category", itemCategory)
                }
                if (currency != null) {
                    eventBuilder.put("currency", currency)
                }
                if (accurateSearch != null) {
                    eventBuilder.put("search", accurateSearch)
                }
                eventBuilder.setEventName("search_filter")
                eventTracker.client.send(eventBuilder.build())
                // Clears the list and reloads page one with the updated options.
                onRefresh()
            } else {
                // First query: track the search, load the results and fetch the available filters
                progressBar.visibility = View.VISIBLE
                // Set before both the result load and the filter query below, so both requests
                // carry the same threshold and new-search flag; the result observer sets
                // isNewSearch back to false once a full page arrives.
                viewModel.currentQueryOptions.scoreThreshold = 0.8
                viewModel.currentQueryOptions.isNewSearch = true

                val searchTerm = viewModel.keyword.value
                // Read before the load starts, so it holds the total of any earlier result or
                // null; null leaves number_of_result out of both events.
                val numberOfResult = viewModel.paging.value?.total

                val bundle = Bundle().apply {
                    putString("search_term", searchTerm)
                }
                if (numberOfResult != null) {
                    bundle.putInt("number_of_result", numberOfResult)
                }
                bundle.putString("search_type", searchType)
                AnalyticsTracker.firebaseTracker.getAnalytics().logEvent("search", bundle)

                val eventTracker = AnalyticsTracker.eventTracker
                val eventBuilder = eventTracker.EventBuilder()
                eventBuilder.put("search_term", searchTerm)
                eventBuilder.put("search_type", searchType)
                if (numberOfResult != null) {
                    eventBuilder.put("number_of_result", numberOfResult)
                }
                eventBuilder.setEventName("search")
                eventTracker.client.send(eventBuilder.build())

                // Page one goes through the normal load; the filter query below runs alongside it.
                viewModel.load(SearchPageLoadingType.NORMAL)

                // The keyword must already be set; onAttach sets it from the launch argument.
                val filterKeyword = viewModel.keyword.value!!
                val queryOptions = viewModel.currentQueryOptions
                val shopId = AppConfig.shopId
                // Built from the same current options as the result load; the two absent slots are
                // sent as absent, and each selected tag becomes one group-and-tag filter.
                val options = SearchQueryOptions(
                    Input.optional(queryOptions.order?.orderType),
                    Input.optional(queryOptions.shopCategoryId),
                    Input.optional(queryOptions.minPrice),
                    Input.optional(queryOptions.maxPrice),
                    Input.optional(queryOptions.joinPayTypes()),
                    Input.optional(queryOptions.joinShippingTypes()),
                    Input.optional(queryOptions.scoreThreshold),
                    Input.optional(queryOptions.isNewSearch),
                    Input.optional(queryOptions.isPreciseSearch),
                    Input.absent(),
                    Input.optional(queryOptions.selectedTags.map { tag ->
                        ItemTagFilter(Input.optional(tag.groupId), Input.optional(tag.tagId))
                    }),
                    Input.absent()
                )
                val flowable = TorlaNixApiClient.query(
                    Android_searchFiltersQuery(shopId, filterKeyword, Input.optional(options))
                )
                // The response is mapped, errors are replaced with the handler's fallback value,
                // and the consumer writes the outcome into the view model.
                val disposable = BundleUtils.handleApiError(BundleUtils.applySchedulers(flowable))
                    .map(FiltersResponseMapper)
                    .onErrorReturn(FiltersErrorHandler)
                    .doOnNext(FiltersResultConsumer(viewModel))
                    .subscribeWith(SupportUtils.createSubscriber())
                // Adding the subscription to the view model's composite ties the request's
                // lifetime to the view model rather than to this view.
                viewModel.compositeDisposable.add(disposable)
            }
        })

        // Type 0 renders the number of applied filters on the filter button.
        viewModel.filterCountData.observe(viewLifecycleOwner, SearchResultObserver(0, this))

        // The list is updated only while the swipe layout exists; the main layout is made visible
        // in every case.
        viewModel.searchResult.observe(viewLifecycleOwner, Observer { result ->
            swipeRefreshLayout?.let { layout ->
                layout.isRefreshing = false
                progressBar.visibility = View.GONE
                // Appended pages only add items; the count header, empty state and banner are left
                // as they were.
                if (result.c) {
                    // Load more: append the next page
                    val items = result.a
                    if (items.isNotEmpty()) {
                        adapter.addItems(items)
                    }
                } else {
                    val items = result.a
                    val resultInfo = result.b
                    val source = result.d
                    // A finished replace-load ends the new-search phase, so later loads send
                    // isNewSearch as false.
                    viewModel.currentQueryOptions.isNewSearch = false
                    shopBrandLayout.visibility = View.VISIBLE
                    if (items.isNotEmpty()) {
                        layout.visibility = View.VISIBLE
                        recyclerView.setHasHeaderPicture(true)
                        stickyHeaderDecoration?.hasHeader = true

                        // The label is built from three colored spans; with a total of 37 it reads
                        // the head text, then 37 in a fixed highlight color, then the end text.
                        val totalCount = resultInfo.total
                        val builder = SpannableStringBuilder()
                        BundleUtils.appendWithSpan(
                            builder,
                            resources.getString(R.string.search_salepage_count_head),
                            ForegroundColorSpan(resources.getColor(R.color.cms_color_black_20, null))
                        )
                        BundleUtils.appendWithSpan(
                            builder,
                            totalCount.toString(),
                            ForegroundColorSpan(Color.parseColor("#ff5353"))
                        )
                        BundleUtils.appendWithSpan(
                            builder,
                            resources.getString(R.string.search_salepage_count_end),
                            ForegroundColorSpan(resources.getColor(R.color.cms_color_black_20, null))
                        )
                        countView.text = builder

                        // Put the count item at the top of the list, replacing an existing one
                        val countItem = CountItem(resultInfo.total)
                        // Position 0 holds at most one count item: an existing one is overwritten,
                        // otherwise one is inserted ahead of the results.
                        if (SalePageListAdapter.ViewType.fromValue(adapter.getItemViewType(0)) ==
                            SalePageListAdapter.ViewType.COUNT
                        ) {
                            adapter.items[0] = countItem
                        } else {
                            adapter.items.add(0, countItem)
                        }
                        // Notifies for the header change before the result items are appended.
                        adapter.notifyDataSetChanged()
                        adapter.addItems(items)

                        hotSuggestLayout.visibility = View.GONE
                        emptyImage.visibility = View.GONE
                        emptyPoweredByAwooText.visibility = View.GONE
                        fixedView.visibility = View.VISIBLE
                        // The powered-by label shows only when the source equals a fixed string,
                        // compared case-sensitively.
                        if (source.equals("awoo", false)) {
                            poweredByAwoo.visibility = View.VISIBLE
                        } else {
                            poweredByAwoo.visibility = View.GONE
                        }
                    } else {
                        // With no results the swipe layout is hidden, and the hot suggestions and
                        // empty image take its place.
                        layout.visibility = View.GONE
                        hotSuggestLayout.visibility = View.VISIBLE
                        fixedView.visibility = View.GONE
                        emptyImage.visibility = View.VISIBLE
                        if (source.equals("awoo", false)) {
                            emptyPoweredByAwooText.visibility = View.VISIBLE
                        } else {
                            emptyPoweredByAwooText.visibility = View.GONE
                        }
                    }
                    radioBanner.setCheckedMode(checkedMode)
                }
            }
            // Stays hidden in the layout until the first result arrives.
            salePageListMainLayout.visibility = View.VISIBLE
        })

        // Clearing the container first keeps repeated emissions from stacking tags; every tag
        // shares one LayoutParams object and the theme color.
        viewModel.hotKeywords.observe(viewLifecycleOwner, Observer<List<String>> { list ->
            progressBar.visibility = View.GONE
            hotSuggestView.removeAllViews()
            if (list.isEmpty()) {
                hotSuggestLayout.visibility = View.GONE
            } else {
                hotSuggestLayout.visibility = View.VISIBLE
                val params = StackLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                val textColor = CmsColor.getInstance().getThemeColor()
                for (suggestion in list) {
                    val tag = TextView(context)
                    tag.text = suggestion
                    tag.layoutParams = params
                    tag.setBackgroundResource(R.drawable.search_hot_suggest_tag)
                    tag.setTextColor(textColor)
                    tag.textSize = 13f
                    tag.setOnClickListener(hotSuggestClickListener)
                    tag.setSingleLine()
                    tag.ellipsize = TextUtils.TruncateAt.END
                    hotSuggestView.addView(tag)
                }
            }
        })

        // Type 1 reacts to load-more states: a toast when nothing more is left, or the empty state
        // with hot keywords when nothing was found.
        viewModel.loadMoreState.observe(viewLifecycleOwner, SearchResultObserver(1, this))

        viewModel.keyword.observe(viewLifecycleOwner, Observer<String> { keyword ->
            val title = getString(R.string.search_salepage_title) + keyword
            // The title is applied only while the fragment is added to its activity.
            if (isAdded) {
                titleHelper.setTitle(title, toolbar)
            }
        })

        // The tab bar hides by its own height on scroll; the helper drives that behavior from the
        // recycler view's scroll events.
        val tabBarBehavior = TabBarHideBehavior(
            tabBar,
            BundleUtils.getDimensionPixelSize(R.dimen.salepage_list_tabbar_height),
            0
        )
        scrollHelper = ScrollHelper(this, tabBarBehavior)
        recyclerView.setOnScrollListener(ScrollHelperOnScrollListener(scrollHelper))
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Pan mode stops the layout from resizing when the keyboard opens.
        if (context is Activity) {
            context.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        }

        searchType = arguments?.getString("com.torlanix.extra.searchType") ?: ""

        // Created here so it already exists when onCreateView adds it to the recycler view.
        stickyHeaderDecoration = StickyHeaderDecoration()
        stickyHeaderDecoration?.setOffset(
            BundleUtils.dpToPx(56f, TorlaNixApp.getAppResources().displayMetrics)
        )

        // Runs only when the launch argument is present; keyword, order and filters are written
        // into the view model before any view exists.
        arguments?.getParcelable<SearchResultFragmentArgument>("com.torlanix.search.result.ARG")?.let { arg ->
            viewModel.run {
                keywordLiveData.value = arg.keyword
                val arrangeOption = SearchOrderType.getByOrderType(arg.orderType)

                // If the looked-up value is not a SearchOrderType, the query order stays null
                // while the order LiveData shows Default.
                val nullableArrangeOption = arrangeOption as? SearchOrderType
                currentQueryOptions.apply {
                    order = nullableArrangeOption
                }
                orderTypeLiveData.value = nullableArrangeOption ?: SearchOrderType.Default

                val minPrice = arg.minPrice
                val maxPrice = arg.maxPrice
                // Each set holds exactly the single value taken from the argument.
                val payTypes = hashSetOf(arg.payType)
                val shippingTypes = hashSetOf(arg.shippingType)
                // A keyword in double quotes is always searched accurately
                val isAccurateResult = Pattern.compile("^\".*\"$").matcher(arg.keyword).find() ||
                    AppConfig.isPreciseSearchEnabled
                // The pattern needs a double quote as both first and last character, so a keyword
                // wrapped in quotes matches while a lone quote does not; the config flag turns
                // precise search on either way. A category id that is not a whole number becomes
                // 0.
                val categoryId = arg.categoryId.toIntOrNull() ?: 0
                val itemTags = arg.itemTags
                applyFilter(
                    SearchFilter(
                        minPrice,
                        maxPrice,
                        payTypes,
                        shippingTypes,
                        isAccurateResult,
                        categoryId,
                        itemTags
                    )
                )
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // root must be assigned before any of the view getters above is read.
        val view = inflater.inflate(R.layout.search_list_main, container, false)
        root = view

        // A banner click first collapses the sort dropdown and hands the layout change over as the
        // collapse action.
        radioBanner.setRadioBannerOnClickListener {
            orderLayout.collapse(ListModeChangeAction(this, it))
        }

        recyclerView.run {
            // Two columns.
            layoutManager = GridLayoutManager(activity, 2)
        }

        adapter.run {
            setGaCategory(getString(R.string.ga_data_category_favorite_search_result))
            setFaScreenName(getString(R.string.fa_search))
            setMode(SearchListMode())
            onSalePageClickListener = OnSalePageClickListener { salePageId, salePageName, adapterPosition ->
                if (adapterPosition < 4) {
                    AnalyticsTracker.sendGaEvent(
                        getString(R.string.ga_category_search),
                        getString(R.string.ga_action_click_4),
                        getString(
                            R.string.ga_label_sale_click_search_4
                        )
                    )
                } else {
                    AnalyticsTracker.sendGaEvent(
                        getString(R.string.ga_category_search),
                        getString(R.string.ga_action_click_other),
                        getString(
                            R.string.ga_label_ga_label_sale_click_search_other
                        )
                    )
                }

                val activity = activity
                val searchText = viewModel.keyword.value

                // Open the product page
                val productPageExtras = Bundle().apply {
                    putInt("com.torlanix.base.utils.navigator.argument.provider.ProductPageArgumentProvider.SalePageId", salePageId)
                    putString("com.torlanix.base.utils.navigator.argument.provider.ProductPageArgumentProvider.SearchText", searchText)
                    putBoolean("com.torlanix.base.utils.navigator.argument.provider.ProductPageArgumentProvider.IsShoppingCart", false)
                    putString("com.torlanix.base.utils.navigator.argument.provider.ProductPageArgumentProvider.Code", null)
                    putString("com.torlanix.base.utils.navigator.argument.provider.ProductPageArgumentProvider.SalePageKindDef", SalePageKindDef.Normal.name)
                }
                // The launch flag is set before the activity check, so it is set even when no
                // activity is attached.
                ProductPageLaunchState.isLaunched = true
                if (activity != null) {
                    val intent = Intent(activity, ProductPageActivity::class.java).apply {
                        putExtras(productPageExtras)
                    }
                    // Under low memory the app releases memory and shows a notice first; the
                    // product page opens in both cases.
                    if (SupportUtils.isLowMemory()) {
                        AppHelper.releaseMemory(activity)
                        Toast.makeText(
                            activity,
                            activity.getString(R.string.low_memory),
                            Toast.LENGTH_SHORT
                        )
                            .show()
                        activity.startActivity(intent)
                    } else {
                        activity.startActivity(intent)
                    }
                }
            }
        }

        recyclerView.adapter = adapter
        // Added only if onAttach has created it.
        stickyHeaderDecoration?.let { recyclerView.addItemDecoration(it) }

        // Must be assigned before setupSwipeRefreshLayout, which offsets it.
        swipeRefreshLayout = view.findViewById(R.id.ptr_layout)
        setupSwipeRefreshLayout()
        recyclerView.setTabBar(tabBar)

        // The category tree bar from the shared layout is never shown on this screen.
        view.findViewById<View>(R.id.salepage_category_tree_bar)
            .visibility = View.GONE

        orderLayout.run {
            setToggleListener(toggleListener)
        }

        tabBar.run {
            viewTreeObserver.addOnPreDrawListener(TabBarPreDrawListener(this@SearchResultFragment))
        }

        filterButton.run {
            // Filter and order buttons share one listener class, told apart by the first argument:
            // 0 for filter, 1 for order.
            setOnClickListener(SearchResultButtonClickListener(0, this@SearchResultFragment))
        }

        orderButton.run {
            setOnClickListener(SearchResultButtonClickListener(1, this@SearchResultFragment))
        }

        (orderLayout.content as SearchOrderLayout).run {
            // The order option list is set up before its click listener and observer are attached.
            setup(this@SearchResultFragment.context, 1, false)

            // Order option click listener
            setOrderListItemClickListener(orderListener)

            // Receives both the fragment and the order layout to keep the order options in sync
            // with the view model.
            viewModel.orderTypeData.observe(viewLifecycleOwner, OrderOptionsObserver(this@SearchResultFragment, this))
        }

        // Set initial elevation
        ElevationLevel.elevate(filterLayout, ElevationLevel.LevelOne)
        return view
    }

    /**
     * Shared path for swipe, order and filter reloads: the empty-state views are hidden and the
     * list and scroll state are cleared before page one is requested, so the result observer fills
     * an empty adapter.
     */
    override fun onRefresh() {
        // Hide no message UI
        emptyImage.visibility = View.GONE
        emptyPoweredByAwooText.visibility = View.GONE
        hotSuggestLayout.visibility = View.GONE
        adapter.clear()
        scrollHelper?.reset()
        viewModel.load(SearchPageLoadingType.NORMAL)
    }

    override fun onResume() {
        super.onResume()

        AnalyticsTracker.sendScreenView(
            viewModel.getApplication<Application>().getString(R.string.fa_search),
            null,
            null,
            false
        )

        // Rebinds every visible item on return to the screen.
        adapter.notifyDataSetChanged()
    }

    override fun onStart() {
        super.onStart()
        // Re-applies the stored layout mode when the fragment becomes visible.
        radioBanner.setCheckedMode(checkedMode)
    }

    /**
     * Configures the given decoration for the chosen layout mode, with small spacing, a header and
     * an offset of the tab-bar height.
     */
    fun setupSalepageListFinishUpdate(
        stickyHeaderDecoration: StickyHeaderDecoration,
        layoutMode: ListLayoutMode
    ) {
        stickyHeaderDecoration.layoutMode = layoutMode
        stickyHeaderDecoration.setSpacing(R.dimen.xsmall_space)
        stickyHeaderDecoration.hasHeader = true
        // Without a context the offset passed is null.
        stickyHeaderDecoration.setOffset(context?.resources?.getDimension(R.dimen.salepage_list_tabbar_height)?.toInt())
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
