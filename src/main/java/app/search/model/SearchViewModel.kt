/*
 * Holds search state and runs paged product searches through SearchRepository, publishing results,
 * paging, price range and an active-filter count as LiveData. Callers set keyword and query
 * options, then call load: NORMAL replaces the paging state before fetching, LOAD_MORE continues
 * from the stored cursor. A cursor of -1 blocks further requests. The filter count is recomputed
 * after each page and after categories arrive.
 */
package app.search.model

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.torlanix.TorlaNixApp
import app.image.Quad
import app.core.livedata.MutableValue
import app.core.livedata.Value
import app.welcome.core.repo.store.RetailStoreSettings
import app.paging.Paging
import app.productfilter.viewmodel.ProductTagGroups
import com.torlanix.salepagelist.SearchOrderType as SearchOrder
import app.productlist.data.SearchProduct
import app.search.SearchRepository
import app.search.model.filter.PayShippingFilters
import search.filter.SelectedSearchFilterOption
import com.torlanix.data.model.search.SearchPriceRange
import com.torlanix.graphql.api.type.PagingInput
import io.reactivex.disposables.CompositeDisposable
import app.util.StringUtils
import com.apollographql.apollo.api.Input

/**
 * A ViewModel used to store data related to the search.
 */
class SearchViewModel(injectApplication: Application, val repo: SearchRepository) : AndroidViewModel(
    injectApplication
) {
    val compositeDisposable = CompositeDisposable()

    /**
     * Quad carries products, paging, whether the page was a load-more, and provider, in that
     * order.
     */
    internal val searchResultLiveData = MutableLiveData<Quad<List<SearchProduct>, Paging, Boolean, String>>()
    val searchResult: LiveData<Quad<List<SearchProduct>, Paging, Boolean, String>> = searchResultLiveData

    internal val priceRangeLiveData = MutableLiveData<SearchPriceRange>()
    val priceRangeData: LiveData<SearchPriceRange> = priceRangeLiveData

    internal val pagingLiveData = MutableLiveData<Paging>()
    val paging: LiveData<Paging> = pagingLiveData

    /**
     * 0 once the last page of a non-empty result arrives, 1 when the search found nothing at all.
     */
    internal val loadMoreStateLiveData = MutableLiveData<Int>()
    val loadMoreState: LiveData<Int> = loadMoreStateLiveData

    internal val categoryListLiveData = MutableLiveData<List<Category>>()
    val categoryList: LiveData<List<Category>> = categoryListLiveData

    internal val payAndShippingLiveData = MutableLiveData<PayAndShippingType>()
    val payAndShippingData: LiveData<PayAndShippingType> = payAndShippingLiveData

    internal val hotKeywordsLiveData = MutableLiveData<List<String>>()
    val hotKeywords: LiveData<List<String>> = hotKeywordsLiveData

    internal val queryOptionsLiveData = MutableValue(QueryOptions(getApplication()))
    val queryOptionsData: Value<QueryOptions> = queryOptionsLiveData

    internal val keywordLiveData = MutableValue("")
    val keyword: Value<String> = keywordLiveData

    internal val orderTypeLiveData = MutableValue<SearchOrder>(SearchOrder.Default)
    val orderTypeData: Value<SearchOrder> = orderTypeLiveData

    /**
     * Read once when the ViewModel is built and copied into every query.
     */
    val defaultLocationId: Int = RetailStoreSettings.getInstance(TorlaNixApp.getAppContext()).getLocationId()

    internal val filterCountLiveData = MutableValue(0)
    val filterCountData: Value<Int> = filterCountLiveData

    internal var productTagGroups = ProductTagGroups(false, emptyList())

    val currentQueryOptions: QueryOptions
        get() = queryOptionsLiveData.value

    /**
     * Checks whether is the first time to load the search
     */
    var searchLoaded = false

    /**
     * Counts active filters: each tag, a non-zero category, precise search, one for any price
     * bound, and each selected pay or shipping option. Example: 2 tags, category 5, precise on,
     * only min "100" and one shipping option give 6.
     */
    internal fun updateFilterCount() {
        var filterCount = currentQueryOptions.selectedTags.size
        val shopCategoryId = currentQueryOptions.shopCategoryId

        // Neither a null category ID nor ID 0 counts as a filter.
        if (shopCategoryId != null && shopCategoryId != 0) {
            filterCount++
        }

        if (currentQueryOptions.isPreciseSearch) {
            filterCount++
        }

        val maxPrice = currentQueryOptions.originalMaxPrice

        // Min and max together still add just one.
        if (maxPrice.isNullOrEmpty()) {
            val minPrice = currentQueryOptions.originalMinPrice

            if (!minPrice.isNullOrEmpty()) {
                filterCount++
            }
        } else {
            filterCount++
        }

        // Before categories load, the lists are empty and add nothing.
        val shippingFilters = PayShippingFilters.shippingItems(
            payAndShippingLiveData.value?.shippingTypeList ?: emptyList<PayAndShippingItem>()
        )

        shippingFilters.forEach { item ->
            if (PayShippingFilters.isSelected(currentQueryOptions.shippingType, item)) {
                filterCount++
            }
        }

        val payFilters = PayShippingFilters.payItems(payAndShippingLiveData.value?.payTypeList ?: emptyList<PayAndShippingItem>())

        payFilters.forEach { item ->
            if (PayShippingFilters.isSelected(currentQueryOptions.payType, item)) {
                filterCount++
            }
        }

        // postValue, so the count is delivered on the main thread whichever thread calls this.
        filterCountLiveData.postValue(filterCount)
    }

    fun load(type: LoadType) {
        when (type) {
            LoadType.NORMAL -> {
                // Replaced before searchProducts reads the cursor, so a new search doesn't reuse
                // the previous search's cursor.
                pagingLiveData.value = Paging()
                searchProducts(isLoadMore = false)
            }

            LoadType.LOAD_MORE -> {
                searchProducts(isLoadMore = true)
            }
        }
    }

    fun searchProducts(isLoadMore: Boolean) {
        // Returns silently once the cursor is -1, so load-more after the last page does nothing.
        if (!isPagingAvailable()) return

        // Mutates the current options in place, which does not notify queryOptionsData observers.
        currentQueryOptions.locationId = defaultLocationId

        // Passes 50 and the stored cursor, or 0 when no paging is set, as the paging input.
        compositeDisposable.add(
            repo.searchProducts(
                keyword.value,
                currentQueryOptions,
                PagingInput(
                    Input.optional(50),
                    paging.value?.cursor ?: 0
                )
            )
                .doOnNext {
                    // If data is non-empty, store it and various filter-related dropdowns
                    if (it.dataList.isNotEmpty()) {
                        // Only a non-empty page updates the price range and tag groups and resets
                        // the repository cache; an empty page keeps the earlier ones.
                        priceRangeLiveData.setValue(it.priceRange)
                        repo.loaded = false
                        repo.cachedItems = emptyList()
                        productTagGroups = it.productTagGroups
                    }
                    updateFilterCount()
                    // Stored before the check below, so isPagingAvailable reads this page's
                    // cursor. With cursor -1: count 12 sets state 0; count 0 and total 0 sets 1;
                    // count 0 with total above 0 leaves it unchanged.
                    pagingLiveData.setValue(it.paging)
                    val paging = it.paging
                    if (!isPagingAvailable()) {
                        if (paging.count != 0) {
                            loadMoreStateLiveData.setValue(0)
                        } else if (paging.count == 0 && paging.total == 0) {
                            loadMoreStateLiveData.setValue(1)
                        }
                    }

                    searchResultLiveData.setValue(Quad(it.dataList, it.paging, isLoadMore, it.provider))
                }
                .subscribeWith(
                    StringUtils.createSubscriber()
                )
        )
    }

    fun isPagingAvailable(): Boolean {
        // Elvis binds tighter than !=, so a missing paging counts as cursor 0 and stays available.
        return paging.value?.cursor ?: 0 != -1
    }

    fun applyFilter(filterOption: SelectedSearchFilterOption) {
        // copy() is shallow, so clearing payType and shippingType below also empties the sets of
        // the options still current.
        val queryOptions = currentQueryOptions.copy()
        queryOptions.originalMinPrice = filterOption.priceLowerBound
        queryOptions.originalMaxPrice = filterOption.priceUpperBound
        queryOptions.payType.clear()
        queryOptions.payType.addAll(filterOption.payType)
        queryOptions.shippingType.clear()
        queryOptions.shippingType.addAll(filterOption.shippingType)
        queryOptions.isPreciseSearch = filterOption.isPreciseSearch
        queryOptions.shopCategoryId = filterOption.selectedCategoryId
        queryOptions.selectedTags = filterOption.selectedProductTags
        // Publishes the new options but starts no search; callers must call load.
        queryOptionsLiveData.setValue(queryOptions)
    }

    override fun onCleared() {
        // Disposes pending searches so their callbacks no longer write to LiveData.
        compositeDisposable.clear()
        super.onCleared()
    }
}
