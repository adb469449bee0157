/*
 * Picks the source of a member's display link from the return code of the stored VIP member data,
 * and for one code first shows the server's message.
 */
package app.brivanor.repo

import android.content.Context
import app.util.StringUtils
import app.shop.base.config.AppConfig
import com.torlanix.data.model.brivanor.VipMemberDisplayLink
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class PromotionDisplayLinkFetcher(
    private val viewModel: BrivaNorV2ViewModel,
    private val context: Context,
) {
    suspend fun fetch(brivaNorData: BrivaNorData): Flow<VipMemberDisplayLink> {
        val vipMemberData = brivaNorData.vipMemberDataRoot
        val displayLinkFlow = viewModel.repository.getVipMemberCustomLinkSettings(AppConfig.instance.shopId())

        // API0001 and API0003 both return the repository's custom link settings for the shop;
        // API0003 also shows the data's message to the user first.
        return when (vipMemberData.returnCode) {
            "API0001" -> displayLinkFlow
            "API0003" -> {
                StringUtils.showMessage(context, vipMemberData.message)
                displayLinkFlow
            }

            // Any other return code falls back to an empty display link
            else -> flow {
                emit(VipMemberDisplayLink())
            }
        }
    }
}
