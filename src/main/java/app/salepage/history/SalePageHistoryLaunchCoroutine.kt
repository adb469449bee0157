/*
 * Fetches the history list for one key into the view model's list LiveData, optionally reporting
 * errors, then always clears the loading flag.
 */
package app.salepage.history

import app.util.StringUtils

class SalePageHistoryLaunchCoroutine(
    private val reportErrors: Boolean,
    private val viewModel: SalePageListHistoryVM,
    private val historyKey: String

) {

    suspend fun execute() {
        try {
            // This assigns through setValue, so execute must run on the main thread.
            viewModel.salePageListLiveData.value = viewModel.repo.getSalePageListHistory(historyKey)
        } catch (exception: Exception) {
            if (reportErrors) {
                StringUtils.reportError(exception)
            }
        } finally {
            viewModel.loadingLiveData.value = false
        }
    }

}
