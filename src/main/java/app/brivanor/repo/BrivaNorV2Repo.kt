/*
 * Adapts BrivaNorApiService calls to the BrivaNorRepository contract for member, tier, point,
 * gift, shipping and VIP display data. The first two methods hand back the raw Retrofit Response,
 * so callers inspect the status and error body themselves. Every other method wraps one service
 * call in a cold flow builder. Nothing is requested until the flow is collected, and each new
 * collection issues the request again. Parameters pass through unchanged, the class holds no
 * state, and exceptions thrown by the service surface in the collector.
 */
package app.brivanor.repo

import app.welcome.api.BrivaNorApiService
import com.torlanix.data.model.brivanor.CrmMemberTierData
import com.torlanix.data.model.brivanor.CrmShopMemberCard
import com.torlanix.data.model.brivanor.FullCostGift
import com.torlanix.data.model.brivanor.MemberTierCalculateDescription
import com.torlanix.data.model.brivanor.BrivanorSettingListReturnCode
import com.torlanix.data.model.brivanor.PhantomMember
import com.torlanix.data.model.brivanor.PresentStatus
import com.torlanix.data.model.brivanor.ShippingStatus
import com.torlanix.data.model.brivanor.TotalBalancePointReturnCode
import com.torlanix.data.model.brivanor.VIPMemberDisplaySettings
import com.torlanix.data.model.brivanor.VipMemberDataRoot
import com.torlanix.data.model.brivanor.VipMemberDisplayLink
import com.torlanix.data.model.promotion.discount.PromotionDiscount
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import retrofit2.Response

// Each flow emits the response body once, or nothing when the response or its body is null.
class BrivaNorV2Repo : BrivaNorRepository {
    /**
     * Returns the Response unwrapped, unlike the flow methods, so a non-2xx status stays visible
     * to the caller rather than turning into an empty result.
     */
    override suspend fun getPhantomMember(): Response<PhantomMember> {
        return BrivaNorApiService.getPhantomMember()
    }

    override suspend fun getBrivaNorInfo(): Response<String> {
        return BrivaNorApiService.getBrivaNorInfo()
    }

    override suspend fun getShopPromotionDiscountList(
        shopId: Int,
        appType: Int,
        filterType: String,
        pageParamsSize: Int,
        pageParamsIndex: Int,
        marketingTagId: String,
        promotionId: String,
        promotionStartCount: Int?,
    ): Flow<PromotionDiscount?> = flow {
        // Arguments go through in the same order, a null promotionStartCount included. Only a
        // non-null body reaches emit, so despite the nullable element type this flow never emits
        // null.
        BrivaNorApiService.getShopPromotionDiscountList(
            shopId,
            appType,
            filterType,
            pageParamsSize,
            pageParamsIndex,
            marketingTagId,
            promotionId,
            promotionStartCount,
        )?.body()?.let {
            emit(it)
        }
    }

    override suspend fun getBirthdayPresentStatus(
        shopId: Int,
        memberShopPointCodeNo: String,
    ): Flow<PresentStatus> = flow {
        // Retrofit gives a null body for non-2xx responses, so an HTTP error ends this flow with
        // no emission. A collector calling first() would then throw NoSuchElementException, while
        // collect simply finishes.
        BrivaNorApiService.getBirthdayPresentStatus(shopId, memberShopPointCodeNo)?.body()?.let {
            emit(it)
        }
    }

    override suspend fun getCrmMemberTier(shopId: Int): Flow<CrmMemberTierData> = flow {
        // The flow builder runs this call in the collector's coroutine, so it follows that
        // collector's dispatcher and is cancelled with it.
        BrivaNorApiService.getCrmMemberTier(shopId)?.body()?.let {
            emit(it)
        }
    }

    override suspend fun getCrmShopMemberCardInfo(shopId: Int): Flow<CrmShopMemberCard> = flow {
        BrivaNorApiService.getCrmShopMemberCardInfo(shopId)?.body()?.let {
            emit(it)
        }
    }

    override suspend fun getLoyaltyPoints(shopId: Int): Flow<TotalBalancePointReturnCode> = flow {
        BrivaNorApiService.getLoyaltyPoints(shopId)?.body()?.let {
            emit(it)
        }
    }

    override suspend fun getMemberPresentWithPurchase(shopId: Int): Flow<FullCostGift> = flow {
        BrivaNorApiService.getMemberPresentWithPurchase(shopId)?.body()?.let {
            emit(it)
        }
    }

    override suspend fun getMemberTierCalculateDescription(shopId: Int): Flow<MemberTierCalculateDescription> =
        flow {
            BrivaNorApiService.getMemberTierCalculateDescription(shopId)?.body()?.let {
                emit(it)
            }
        }

    override suspend fun getBrivaNorSettingList(
        shopId: Int,
    ): Flow<BrivanorSettingListReturnCode> = flow {
        BrivaNorApiService.getBrivaNorSettingList(shopId)?.body()?.let {
            emit(it)
        }
    }

    override suspend fun getNonVIPOpenCardPresentStatus(
        shopId: Int,
        memberShopPointCodeNo: String,
    ): Flow<PresentStatus> = flow {
        // Takes the same shopId and memberShopPointCodeNo as getOpenCardPresentStatus below but
        // calls a separate service method. Both yield PresentStatus, so callers tell them apart by
        // method, not by result type.
        BrivaNorApiService.getNonVIPOpenCardPresentStatus(shopId, memberShopPointCodeNo)?.body()
            ?.let {
                emit(it)
            }
    }

    override suspend fun getOpenCardPresentStatus(
        shopId: Int,
        memberShopPointCodeNo: String,
    ): Flow<PresentStatus> = flow {
        BrivaNorApiService.getOpenCardPresentStatus(shopId, memberShopPointCodeNo)?.body()?.let {
            emit(it)
        }
    }

    override suspend fun getShippingStatusForUser(shopId: Int): Flow<ShippingStatus> = flow {
        BrivaNorApiService.getShippingStatusForUser(shopId)?.body()?.let {
            emit(it)
        }
    }

    override suspend fun getVIPMemberDisplaySettings(shopId: Int): Flow<VIPMemberDisplaySettings> = flow {
        BrivaNorApiService.getVIPMemberDisplaySettings(shopId)?.body()?.let {
            emit(it)
        }
    }

    /**
     * isShowMemberId is only forwarded to the service call; nothing in this method reads or alters
     * it.
     */
    override suspend fun getVipInfo(shopId: Int, isShowMemberId: Boolean): Flow<VipMemberDataRoot> = flow {
        BrivaNorApiService.getVipInfo(shopId, isShowMemberId)?.body()?.let {
            emit(it)
        }
    }

    override suspend fun getVipMemberCustomLinkSettings(shopId: Int): Flow<VipMemberDisplayLink> = flow {
        BrivaNorApiService.getVipMemberCustomLinkSettings(shopId)?.body()?.let {
            emit(it)
        }
    }
}
