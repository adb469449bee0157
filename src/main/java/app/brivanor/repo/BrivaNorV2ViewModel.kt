/*
 * Loads the member card in one coroutine. getVipInfo's root is stored in the shared BrivaNorData,
 * and two mappers then chain further flows. Each card they emit is stored and published through
 * memberCard, and loading brackets the whole run.
 */
package app.brivanor.repo

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.shop.base.config.AppConfig
import app.util.StringUtils
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.launch

/**
 * The member card's data: the member, then the shop's display links, then the present statuses
 * and the CRM card; [memberCard] gets the whole once the card has arrived.
 */
class BrivaNorV2ViewModel(application: Application) : AndroidViewModel(application) {
    val repository: BrivaNorRepository = BrivaNorV2Repo()
    val brivaNorData = BrivaNorData()
    val dataSaver = MemberZoneDataSaver(application)
    val memberCard = MutableLiveData<BrivaNorData>()
    val loading = MutableLiveData(false)

    @OptIn(FlowPreview::class)
    fun load() {
        // Set before launching so observers see the spinner at once; the finally block clears it
        // whether the chain completes or throws.
        loading.value = true
        viewModelScope.launch {
            try {
                repository.getVipInfo(AppConfig.instance.shopId(), true)
                    .flatMapConcat { root ->
                        brivaNorData.vipMemberDataRoot = root
                        // flatMapConcat collects this inner flow to its end before it takes the
                        // next root, so roots are handled one at a time, in order.
                        PromotionDisplayLinkFetcher(this@BrivaNorV2ViewModel, getApplication()).fetch(brivaNorData)
                    }
                    .flatMapConcat { CardDataCrmMapper(this@BrivaNorV2ViewModel).setCardDataAndMapToCrm(it) }
                    .collect { card ->
                        brivaNorData.crmShopMemberCard = card
                        // The same BrivaNorData instance is posted each time, so observers receive
                        // the mutated object, not a copy.
                        memberCard.value = brivaNorData
                    }
            } catch (e: Exception) {
                StringUtils.reportError(e)
            } finally {
                loading.value = false
            }
        }
    }
}
