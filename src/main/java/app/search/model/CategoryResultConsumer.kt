/*
 * Publishes a category payload into SearchViewModel, using empty lists for null parts.
 */
package app.search.model

import io.reactivex.functions.Consumer

class CategoryResultConsumer(private val viewModel: SearchViewModel) : Consumer<CategoryPayload> {
    override fun accept(payload: CategoryPayload) {
        viewModel.searchLoaded = true
        viewModel.categoryListLiveData.value = payload.categories ?: emptyList()
        viewModel.payAndShippingLiveData.value = payload.payAndShippingType ?: PayAndShippingType(
            emptyList(),
            emptyList()
        )
        // Runs last because the count reads the shipping and pay lists just set.
        viewModel.updateFilterCount()
    }
}
