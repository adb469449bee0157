package productfilter.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import productfilter.tagwrapper.TagListItem as ProductFilterWrapper
import app.util.StringUtils
import kotlinx.coroutines.launch

class ProductFilterViewModel(val repository: ProductFilterRepository?) : ViewModel() {

    private val mutableProducts = MutableLiveData<List<ProductFilterWrapper>>()
    val products: LiveData<List<ProductFilterWrapper>> = mutableProducts

    private val mutableLoading = MutableLiveData(false)
    val loading: LiveData<Boolean> = mutableLoading

    /**
     * Rebuilt on every read from the current products; without a repository it is empty.
     */
    val filterState: FilterState
        get() = repository?.buildFilterState(mutableProducts.value ?: emptyList())
            ?: EmptyFilterState()

    fun clearAllFilters() {
        applyTransform(
            // Reset all product tags
            { item ->
                if (item is ProductFilterWrapper.ProductTagGroup) {
                    item.copy(
                        tags = item.tags.map { tag -> tag.copy(isSelected = false) }
                    )
                } else {
                    item
                }
            },

            // Reset "other" tags
            { item ->
                if (item is ProductFilterWrapper.OtherTagGroup) {
                    item.copy(
                        // Make sure to deselect all tags
                        tags = item.tags.map { tag -> tag.copy(isSelected = false) }
                    )
                } else {
                    item
                }
            },

            // Reset price ranges
            { item ->
                if (item is ProductFilterWrapper.PriceRange) {
                    item.copy(
                        priceLowerBoundInput = "",
                        priceUpperBoundInput = ""
                    )
                } else {
                    item
                }
            }
        )
        // The list is reset first, then the repository.
        repository?.reset()
    }

    /**
     * Transforms run in argument order on each item; with no current list the result is empty.
     */
    fun applyTransform(vararg transforms: (ProductFilterWrapper) -> ProductFilterWrapper) {
        // Set at once on the main thread, so a quick second transform reads the list the first
        // one left.
        mutableProducts.setValue(
            mutableProducts.value?.map { item ->
                transforms.fold(item) { acc, function -> function(acc) }
            } ?: emptyList()
        )
    }

    fun fetch(showErrorOnFailure: Boolean) {
        viewModelScope.launch {
            try {
                // A missing repository yields an empty list instead of an error.
                val result = repository?.fetchProducts() ?: emptyList()
                mutableProducts.postValue(result)
            } catch (e: Exception) {
                // Failures are logged only on request, and the current list is kept.
                if (showErrorOnFailure) {
                    StringUtils.logException(e)
                }
            } finally {
                // Clears loading even on failure so the progress bar cannot stick.
                mutableLoading.postValue(false)
            }
        }
    }

    // Loads more tags into the current list, expanding the given group, and shows the loading state meanwhile
    fun fetchMore(groupId: String) {
        // Set before launching so the bar shows immediately.
        mutableLoading.postValue(true)
        viewModelScope.launch {
            try {
                val result = repository?.fetchMoreFilterList(mutableProducts.value ?: emptyList(), groupId)
                // A null result keeps the current list.
                result?.let { mutableProducts.postValue(it) }
            } catch (e: Exception) {
                StringUtils.logException(e)
            } finally {
                mutableLoading.postValue(false)
            }
        }
    }

    class EmptyFilterState : FilterState
}
