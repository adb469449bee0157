/*
 * Retrofit turns each method here into an HTTP call on the shop server and returns a Flowable that
 * emits the response body converted to the declared type. GraphQL operations go to one endpoint,
 * by POST or by GET; the REST calls cover languages, device registration and push tokens,
 * promotions and member info. DeviceInfo is the body of both device calls.
 */
package com.torlanix.retrofit

import com.google.gson.JsonObject
import com.torlanix.data.model.apiresponse.ReturnCode
import com.torlanix.data.model.language.AvailableLanguage
import com.torlanix.data.model.locationwizard.LocationWizardMemberInfoRoot
import com.torlanix.data.model.promotion.detail.PromotionDetail
import com.torlanix.data.model.promotion.discount.PromotionDiscount
import io.reactivex.Flowable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/** The shop server's REST calls, and the GraphQL endpoint. */
interface ApiService {
    /**
     * The body is a JSON object with the operation name and its variables, which the client
     * builds.
     */
    @POST("graphql")
    fun graphql(@Body body: JsonObject): Flowable<JsonObject>

    /** The same operation as a GET, which a CDN can cache. */
    @GET("graphql")
    fun graphqlCdn(@Query("operationName") operationName: String, @Query("variables") variables: String): Flowable<JsonObject>

    @GET("api/languages")
    fun getAvailableLanguage(@Query("shopId") shopId: Int): Flowable<AvailableLanguage>

    @POST("api/device/register")
    fun registerDevice(@Body device: DeviceInfo): Flowable<ReturnCode>

    @GET("api/promotion/discount")
    fun getPromotionDiscount(@Query("offset") offset: Int, @Query("count") count: Int): Flowable<PromotionDiscount>

    @GET("api/promotion/detail")
    fun getPromotionDetail(@Query("promotionId") promotionId: Int): Flowable<PromotionDetail>

    @GET("api/locationwizard/member")
    fun getMemberInfo(): Flowable<LocationWizardMemberInfoRoot>

    /**
     * Sends the same DeviceInfo as registerDevice; os is Android unless the caller sets it, and
     * guid may stay null.
     */
    @POST("api/device/token")
    fun updatePushToken(@Body device: DeviceInfo): Flowable<ReturnCode>
}

/** What a device sends to register or refresh its push token. */
data class DeviceInfo(
    val shopId: Int,
    val deviceId: String,
    val pushToken: String,
    val guid: String? = null,
    val os: String = "Android",
)
