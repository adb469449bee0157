/*
 * Declares the member zone's server calls. Two of them are awaited straight into a Retrofit
 * Response, and the rest are suspend functions that hand back a Flow for a shop id, so callers can
 * chain them with flow operators. The view model starts its load chain with getVipInfo in this
 * way. The interface fixes only the shapes; how each call reaches the server is left to its
 * implementation.
 */
package app.brivanor.repo

import com.torlanix.data.model.brivanor.BrivanorSettingListReturnCode
import com.torlanix.data.model.brivanor.CrmMemberTierData
import com.torlanix.data.model.brivanor.CrmShopMemberCard
import com.torlanix.data.model.brivanor.FullCostGift
import com.torlanix.data.model.brivanor.MemberTierCalculateDescription
import com.torlanix.data.model.brivanor.PhantomMember
import com.torlanix.data.model.brivanor.PresentStatus
import com.torlanix.data.model.brivanor.ShippingStatus
import com.torlanix.data.model.brivanor.TotalBalancePointReturnCode
import com.torlanix.data.model.brivanor.VIPMemberDisplaySettings
import com.torlanix.data.model.brivanor.VipMemberDataRoot
import com.torlanix.data.model.brivanor.VipMemberDisplayLink
import com.torlanix.data.model.promotion.discount.PromotionDiscount
import kotlinx.coroutines.flow.Flow
import retrofit2.Response

/** The member zone's data: the member, the card, the presents and the shop's member settings. */
interface BrivaNorRepository {
    suspend fun getPhantomMember(): Response<PhantomMember>
    /**
     * The body comes back as a raw String, so parsing it is left to the caller.
     */
    suspend fun getBrivaNorInfo(): Response<String>
    /**
     * The only paged call: pageParamsSize and pageParamsIndex pick the page, promotionStartCount
     * may be null, and each emitted value may be null.
     */
    suspend fun getShopPromotionDiscountList(
        shopId: Int,
        appType: Int,
        filterType: String,
        pageParamsSize: Int,
        pageParamsIndex: Int,
        marketingTagId: String,
        promotionId: String,
        promotionStartCount: Int?,
    ): Flow<PromotionDiscount?>
    /**
     * Like the two open-card status calls, this one needs the member's shop point code number
     * besides the shop id, and it gives the PresentStatus type that BrivaNorData's status fields
     * hold.
     */
    suspend fun getBirthdayPresentStatus(shopId: Int, memberShopPointCodeNo: String): Flow<PresentStatus>
    suspend fun getCrmMemberTier(shopId: Int): Flow<CrmMemberTierData>
    suspend fun getCrmShopMemberCardInfo(shopId: Int): Flow<CrmShopMemberCard>
    suspend fun getLoyaltyPoints(shopId: Int): Flow<TotalBalancePointReturnCode>
    suspend fun getMemberPresentWithPurchase(shopId: Int): Flow<FullCostGift>
    suspend fun getMemberTierCalculateDescription(shopId: Int): Flow<MemberTierCalculateDescription>
    suspend fun getBrivaNorSettingList(shopId: Int): Flow<BrivanorSettingListReturnCode>
    suspend fun getNonVIPOpenCardPresentStatus(shopId: Int, memberShopPointCodeNo: String): Flow<PresentStatus>
    suspend fun getOpenCardPresentStatus(shopId: Int, memberShopPointCodeNo: String): Flow<PresentStatus>
    suspend fun getShippingStatusForUser(shopId: Int): Flow<ShippingStatus>
    suspend fun getVIPMemberDisplaySettings(shopId: Int): Flow<VIPMemberDisplaySettings>
    /**
     * BrivaNorV2ViewModel.load passes true for isShowMemberId and builds the rest of its chain on
     * the root this emits.
     */
    suspend fun getVipInfo(shopId: Int, isShowMemberId: Boolean): Flow<VipMemberDataRoot>
    /**
     * Emits the type that BrivaNorData.vipMemberDisplayLink holds.
     */
    suspend fun getVipMemberCustomLinkSettings(shopId: Int): Flow<VipMemberDisplayLink>
}
