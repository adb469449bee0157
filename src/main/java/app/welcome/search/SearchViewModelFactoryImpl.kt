/*
 * Builds the search page's view model from the application, repository and search log it holds;
 * any requested class gets a SearchViewModel.
 */
package app.welcome.search

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.search.SearchRepository

class SearchViewModelFactoryImpl(
    private val application: Application,
    private val repository: SearchRepository,
    private val searchLog: SearchLog
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        SearchViewModel(application, repository, searchLog) as T
}
