package app.welcome.selectstore.delivery.sheet

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.welcome.selectstore.delivery.address.AddressService
import app.welcome.selectstore.delivery.address.DeliveryStore
import app.welcome.selectstore.delivery.address.DeliveryStores
import app.welcome.selectstore.delivery.address.then

/**
 * The result sheet: the stores near a searched address, which of them deliver there
 * ([inEditRadius]), and whether the sheet is open.
 */
class DeliveryViewModel : ViewModel() {
    data class BottomSheetState(val isOpen: Boolean)

    val inEditRadius = MutableLiveData<List<DeliveryStore>>(listOf())
    val storesLiveData = MutableLiveData<DeliveryStores>()
    val bottomSheetStateLiveData = MutableLiveData<BottomSheetState>()
    /** Address-book events, on which the screen hides the sheet. */
    val addressBookLiveData = MutableLiveData<Any>()

    /** Looks up the stores near [address] and opens the sheet on them. */
    fun searchAddress(address: String) {
        /**
         * Errors are not reported; a failed call shows as no address and no stores.
         */
        AddressService.instance.searchStores(address).then { answer, _ ->
            val result = answer ?: DeliveryStores(null, listOf())
            // Set before storesLiveData, so the in-radius list is ready when the result is shown.
            inEditRadius.value = result.stores.orEmpty().filter { it.inRadius }
            storesLiveData.value = result
            // The sheet opens on every answer, failures included.
            bottomSheetStateLiveData.value = BottomSheetState(true)
        }
    }
}
