/*
 * Fetches sale pages for an id string and maps each returned entry to a list item.
 */
package app.salepage.history

import app.welcome.api.BrivaNorApiService
import app.salepage.list.SalePageListItem

class SalePageListHistoryRepo {
    
    suspend fun getSalePageListHistory(ids: String): List<SalePageListItem> {
        val response = BrivaNorApiService.fetchSalePageListByIds(ids)

        // A null response, body or list gives an empty list instead of failing.
        return response?.body()?.SalepageList?.map {
            SalePageListItem.from(it)
         } ?: emptyList()
    }
}
