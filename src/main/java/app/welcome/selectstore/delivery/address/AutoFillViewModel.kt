package app.welcome.selectstore.delivery.address

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/** What the user has typed, to be completed into addresses. */
data class SearchAddressRequest(val text: String)

/**
 * Autofill: each request put in [deliveryAddressLiveData] is sent to the server, and
 * [suggestionsLiveData] gives the addresses of the latest one (none for an empty list).
 */
class AutoFillViewModel(application: Application) : AndroidViewModel(application) {
    val deliveryAddressLiveData = MutableLiveData<List<SearchAddressRequest>>(listOf())

    /**
     * switchMap stops listening to the previous request's result, so a late answer for older text
     * never reaches the suggestions.
     */
    val suggestionsLiveData: LiveData<List<String>> = Transformations.switchMap(deliveryAddressLiveData) { requests ->
        val result = MutableLiveData<List<String>>(listOf())
        // Only the first request is sent; an empty list sends nothing.
        requests.firstOrNull()?.let { request ->
            AddressService.instance.autoFill(request.text).then { answer, _ ->
                result.value = answer?.addresses.orEmpty()
            }
        }
        // Returned at once holding an empty list. A failed call also leaves it empty.
        result
    }
}

class AutoFillViewModelFactory(private val application: Application) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = AutoFillViewModel(application) as T
}
