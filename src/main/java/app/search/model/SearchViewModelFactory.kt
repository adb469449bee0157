/*
 * Lets ViewModelProvider build a SearchViewModel over the given application and repository.
 */
package app.search.model

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.search.SearchRepository

class SearchViewModelFactory(private val application: Application, private val repository: SearchRepository) :
    ViewModelProvider.Factory {

    /**
     * The cast is unchecked: a SearchViewModel is returned whatever class is asked for.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = SearchViewModel(application, repository) as T
}
