/*
 * Builds the history view model around one shared repository for ViewModelProvider; it rejects any
 * class that cannot accept that view model.
 */
package app.salepage.history

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class SalePageListHistoryVMFactory(private val repo: SalePageListHistoryRepo) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(SalePageListHistoryVM::class.java)) {
            // The unchecked cast holds because the isAssignableFrom check above passed.
            return SalePageListHistoryVM(repo) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
