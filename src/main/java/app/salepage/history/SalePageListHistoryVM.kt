/*
 * Holds the history repository, a LiveData for the fetched list and a loading flag that starts as
 * false.
 */
package app.salepage.history

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.salepage.list.SalePageListItem

class SalePageListHistoryVM(val repo: SalePageListHistoryRepo) : ViewModel() {
    val salePageListLiveData = MutableLiveData<List<SalePageListItem>>()
    val loadingLiveData = MutableLiveData(false)
}
