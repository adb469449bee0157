/*
 * Saves a member's display link, then maps it to a stream of CRM shop member cards by fetching
 * three present statuses on the way. Each status flow is either a repository call or one empty
 * PresentStatus, chosen by the enabled modules and the member's VIP state. Every combined result
 * is cached on brivaNorData and in preferences before switching to the CRM card flow.
 */
package app.brivanor.repo

import app.core.context.AppContextHolder
import app.image.dialog.BundleUtils
import app.shop.base.config.AppConfig
import app.welcome.module.AppModule
import com.torlanix.data.model.brivanor.CrmShopMemberCard
import com.torlanix.data.model.brivanor.PresentStatus
import com.torlanix.data.model.brivanor.VipMemberDisplayLink
import com.torlanix.brivanor.v2.viewholder.PresentStatusWrapper
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow

class CardDataCrmMapper(
    private val viewModel: BrivaNorV2ViewModel,
) {
    @OptIn(ExperimentalCoroutinesApi::class)
    suspend fun setCardDataAndMapToCrm(linkResult: VipMemberDisplayLink): Flow<CrmShopMemberCard> {
        // The link is kept both in memory and as JSON in preferences; apply() writes
        // asynchronously, so the stored copy can briefly lag the in-memory one.
        viewModel.brivaNorData.vipMemberDisplayLink = linkResult
        viewModel.dataSaver.sharedPreferences().edit().putString(
            "com.torlanix.brivanor.v2.memberzonedatasaver.vipmemberdisplaylink",
            AppContextHolder.gson.toJson(linkResult),
        ).apply()

        // With LocationMember enabled, all three statuses are fetched. With only MemberModule, a
        // non-VIP member gets just this one, and a VIP member gets just the open-card and birthday
        // ones. With neither module, all three are empty.
        val nonVipOpenCardPresentStatusFlow = if (!(
                AppConfig.instance.isModuleEnabled(AppModule.LocationMember) ||
                    (AppConfig.instance.isModuleEnabled(AppModule.MemberModule) && isNonVipMember())
                )
        ) {
            // Emitting one empty status keeps combine working, since combine waits for a value
            // from every source before it emits.
            flow { emit(PresentStatus()) }
        } else {
            viewModel.repository.getNonVIPOpenCardPresentStatus(
                AppConfig.instance.shopId(),
                memberShopPointCodeNo(),
            )
        }

        val openCardPresentStatusFlow = if (!(
                AppConfig.instance.isModuleEnabled(AppModule.LocationMember) ||
                    (AppConfig.instance.isModuleEnabled(AppModule.MemberModule) && !isNonVipMember())
                )
        ) {
            flow { emit(PresentStatus()) }
        } else {
            viewModel.repository.getOpenCardPresentStatus(
                AppConfig.instance.shopId(),
                memberShopPointCodeNo(),
            )
        }

        val birthdayPresentStatusFlow = if (!(
                AppConfig.instance.isModuleEnabled(AppModule.LocationMember) ||
                    (AppConfig.instance.isModuleEnabled(AppModule.MemberModule) && !isNonVipMember())
                )
        ) {
            flow { emit(PresentStatus()) }
        } else {
            viewModel.repository.getBirthdayPresentStatus(
                AppConfig.instance.shopId(),
                memberShopPointCodeNo(),
            )
        }

        // combine emits once each flow has produced a value, and again whenever any of them emits,
        // always pairing the latest three.
        return combine(
            nonVipOpenCardPresentStatusFlow,
            openCardPresentStatusFlow,
            birthdayPresentStatusFlow,
        ) { nonVipPresentStatus, openCardPresentStatus, birthdayPresentStatus ->
            PresentStatusWrapper().apply {
                nonVipOpenCardStatus = nonVipPresentStatus
                openCardStatus = openCardPresentStatus
                birthdayStatus = birthdayPresentStatus
            }
        }.flatMapLatest { statusWrapper ->
            viewModel.brivaNorData.nonVipOpenCardStatus = statusWrapper.nonVipOpenCardStatus
            viewModel.brivaNorData.openCardStatus = statusWrapper.openCardStatus
            viewModel.brivaNorData.birthdayStatus = statusWrapper.birthdayStatus

            // Each status is written as JSON under its own key, after the in-memory copies above,
            // so both reflect the same combined value.
            viewModel.dataSaver.sharedPreferences().edit().putString(
                "com.torlanix.brivanor.v2.memberzonedatasaver.nonvipopencardpresentstatus",
                AppContextHolder.gson.toJson(statusWrapper.nonVipOpenCardStatus),
            ).apply()
            viewModel.dataSaver.sharedPreferences().edit().putString(
                "com.torlanix.brivanor.v2.memberzonedatasaver.opencardpresentstatus",
                AppContextHolder.gson.toJson(statusWrapper.openCardStatus),
            ).apply()
            viewModel.dataSaver.sharedPreferences().edit().putString(
                "com.torlanix.brivanor.v2.memberzonedatasaver.birthdaypresentstatus",
                AppContextHolder.gson.toJson(statusWrapper.birthdayStatus),
            ).apply()

            // Because of flatMapLatest, a new combined status cancels the CRM card flow still
            // running for the previous one; with CRM disabled, an empty card is emitted instead.
            if (!BundleUtils.isCrmEnabled()) {
                flow { emit(CrmShopMemberCard()) }
            } else {
                viewModel.repository.getCrmShopMemberCardInfo(AppConfig.instance.shopId())
            }
        }
    }

    /** The member's point-card number, which the present statuses are asked for. */
    private fun memberShopPointCodeNo(): String =
        viewModel.brivaNorData.memberData().vipMember?.memberShopPointCodeNo.orEmpty()

    /**
     * The status type is null when there is no VIP member, and the non-VIP decision is left to
     * BundleUtils.
     */
    private fun isNonVipMember(): Boolean {
        return BundleUtils.isNonVipStatus(
            viewModel.brivaNorData.memberData().vipMember?.statusTypeDef,
        )
    }
}
