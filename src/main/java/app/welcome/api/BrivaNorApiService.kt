/*
 * Declares the shop server's member-zone, promotion and sale-page GET endpoints as a Retrofit
 * interface of suspend functions, each sending its arguments as query parameters. The companion
 * object implements the interface by delegating to one Retrofit proxy, made from
 * TorlaNixApiClient.retrofit when the companion is initialised, so callers write
 * BrivaNorApiService.getVipInfo(...) inside a coroutine. Each call yields a retrofit2 Response
 * whose isSuccessful and body() the caller checks, and a failed connection surfaces as an
 * exception thrown from the suspend call. Most results are declared nullable, so Kotlin callers
 * must handle null before reading the Response.
 */
package app.welcome.api

import app.salepage.list.SalePageListByIds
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
import com.torlanix.retrofit.TorlaNixApiClient
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

/** The member zone's calls on the shop server; the companion is the app's one instance. */
interface BrivaNorApiService {
    /**
     * Unlike the calls from getBirthdayPresentStatus on, this one and getBrivaNorInfo send no
     * shopId query.
     */
    @GET("api/brivanor/phantom-member")
    suspend fun getPhantomMember(): Response<PhantomMember>

    /**
     * Declared as Response<String>, so the body reaches the caller as text for it to parse itself.
     */
    @GET("api/brivanor/info")
    suspend fun getBrivaNorInfo(): Response<String>

    @GET("api/promotion/discounts")
    suspend fun getShopPromotionDiscountList(
        @Query("shopId") shopId: Int,
        @Query("appType") appType: Int,
        @Query("filterType") filterType: String,
        @Query("pageSize") pageParamsSize: Int,
        @Query("pageIndex") pageParamsIndex: Int,
        @Query("marketingTagId") marketingTagId: String,
        @Query("promotionId") promotionId: String,
        @Query("promotionStartCount") promotionStartCount: Int?,
    ): Response<PromotionDiscount>?

    @GET("api/brivanor/present/birthday")
    suspend fun getBirthdayPresentStatus(@Query("shopId") shopId: Int, @Query("memberShopPointCodeNo") memberShopPointCodeNo: String): Response<PresentStatus>?

    @GET("api/brivanor/crm/tier")
    suspend fun getCrmMemberTier(@Query("shopId") shopId: Int): Response<CrmMemberTierData>?

    @GET("api/brivanor/crm/card")
    suspend fun getCrmShopMemberCardInfo(@Query("shopId") shopId: Int): Response<CrmShopMemberCard>?

    @GET("api/brivanor/points")
    suspend fun getLoyaltyPoints(@Query("shopId") shopId: Int): Response<TotalBalancePointReturnCode>?

    @GET("api/brivanor/present/purchase")
    suspend fun getMemberPresentWithPurchase(@Query("shopId") shopId: Int): Response<FullCostGift>?

    @GET("api/brivanor/tier/description")
    suspend fun getMemberTierCalculateDescription(@Query("shopId") shopId: Int): Response<MemberTierCalculateDescription>?

    @GET("api/brivanor/settings")
    suspend fun getBrivaNorSettingList(@Query("shopId") shopId: Int): Response<BrivanorSettingListReturnCode>?

    @GET("api/brivanor/present/nonvip-opencard")
    suspend fun getNonVIPOpenCardPresentStatus(@Query("shopId") shopId: Int, @Query("memberShopPointCodeNo") memberShopPointCodeNo: String): Response<PresentStatus>?

    @GET("api/brivanor/present/opencard")
    suspend fun getOpenCardPresentStatus(@Query("shopId") shopId: Int, @Query("memberShopPointCodeNo") memberShopPointCodeNo: String): Response<PresentStatus>?

    @GET("api/brivanor/shipping-status")
    suspend fun getShippingStatusForUser(@Query("shopId") shopId: Int): Response<ShippingStatus>?

    @GET("api/brivanor/display-settings")
    suspend fun getVIPMemberDisplaySettings(@Query("shopId") shopId: Int): Response<VIPMemberDisplaySettings>?

    @GET("api/brivanor/vip-info")
    suspend fun getVipInfo(@Query("shopId") shopId: Int, @Query("isShowMemberId") isShowMemberId: Boolean): Response<VipMemberDataRoot>?

    @GET("api/brivanor/custom-links")
    suspend fun getVipMemberCustomLinkSettings(@Query("shopId") shopId: Int): Response<VipMemberDisplayLink>?

    /** The sale pages of a comma-separated id list, in that order. */
    @GET("api/salepages/by-ids")
    suspend fun fetchSalePageListByIds(@Query("ids") ids: String): Response<SalePageListByIds>?

    companion object : BrivaNorApiService by TorlaNixApiClient.retrofit.create(BrivaNorApiService::class.java)
}
