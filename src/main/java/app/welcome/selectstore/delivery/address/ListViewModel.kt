package app.welcome.selectstore.delivery.address

import android.app.Application
import android.location.Location
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.torlanix.data.model.apiresponse.ReturnCode

/**
 * The delivery tab's lists and checks: the rows above the suggestions (the current location), the
 * availability of a picked address, and the member's address book with its remove action.
 */
class ListViewModel(application: Application) : AndroidViewModel(application) {
    data class Loading(val isLoading: Boolean)
    data class ErrorMessage(val message: String)
    data class SelectedAddressBook(val addressBook: AddressBook)

    val items: MutableList<Any> = mutableListOf()
    /**
     * Holds the same list object as items; edit it in place, then set it again to notify.
     */
    val itemsLiveData = MutableLiveData<MutableList<Any>>(items)
    val availableLocationLiveData = MutableLiveData<AvailableLocation?>()
    val loadingLiveData = MutableLiveData(Loading(false))
    val addressBooksLiveData = MutableLiveData<List<AddressBook>>(listOf())
    /** An address picked from the book or the suggestions, for the screen to show and check. */
    val selectedAddressBookLiveData = MutableLiveData<SelectedAddressBook>()
    /** A book entry whose actions (edit, remove) were asked for. */
    val addressBookActionLiveData = MutableLiveData<AddressBook>()
    val errorMessageLiveData = MutableLiveData<ErrorMessage>()
    /** The id of each book entry removed. */
    val removedAddressBookLiveData = MutableLiveData<Long?>()

    /**
     * Set only after a successful load, so a failed first load is tried again.
     */
    private var addressBooksLoaded = false

    /** Checks [address], or the device's [location] when one is given. */
    fun checkAvailableLocation(address: String, addressBookId: Long?, location: Location? = null) {
        loadingLiveData.value = Loading(true)
        // The coordinates are null when no location is given; with one, the address is still sent
        // (empty from the location row).
        AddressService.instance.checkAvailableLocation(AvailableLocationRequest(address, addressBookId, location?.latitude, location?.longitude)).then { available, error ->
            loadingLiveData.value = Loading(false)
            // An error is shown, and the result is still published, as null for a failed call.
            if (error != null) {
                errorMessageLiveData.value = ErrorMessage(error)
            }
            availableLocationLiveData.value = available
        }
    }

    /** Loads the address book; when [force] is false, only the first time. */
    fun refreshAddressBooks(force: Boolean) {
        if (addressBooksLoaded && !force) return
        AddressService.instance.addressBooks().then { books, error ->
            if (books == null) {
                // A successful call with no body lands here too, with an empty message.
                errorMessageLiveData.value = ErrorMessage(error ?: "")
            } else {
                addressBooksLoaded = true
                addressBooksLiveData.value = books.addressBooks.orEmpty()
            }
        }
    }

    fun removeAddressBook(addressBookId: Long?) {
        AddressService.instance.removeAddressBook(AvailableLocationRequest(addressBookId = addressBookId)).then { answer, error ->
            if (answer?.ReturnCode == ReturnCode.Success.ReturnCode) {
                // Published before the reload, so the screen can drop the entry straight away.
                removedAddressBookLiveData.value = addressBookId
                // force makes the reload happen even though the book was loaded before.
                refreshAddressBooks(true)
            } else {
                // The server's message comes first, then the transport error, then an empty text.
                errorMessageLiveData.value = ErrorMessage(answer?.Message ?: error ?: "")
            }
        }
    }
}

class ListViewModelFactory(private val application: Application) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = ListViewModel(application) as T
}
