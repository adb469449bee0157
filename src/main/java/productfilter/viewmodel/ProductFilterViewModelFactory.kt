/*
 * Builds a ProductFilterViewModel around the given repository, which may be null; a requested
 * class that is neither ProductFilterViewModel nor a supertype of it is refused with
 * IllegalArgumentException.
 */
package productfilter.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class ProductFilterViewModelFactory(
    private val repository: ProductFilterRepository?
) : ViewModelProvider.Factory {

    @Suppress("unchecked_cast")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (!modelClass.isAssignableFrom(ProductFilterViewModel::class.java)) {
            throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
        }

        return ProductFilterViewModel(repository) as T
    }
}
