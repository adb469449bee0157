package app.core.module.shoppingcart

import app.shoppingcart.couponselector.data.item.CouponItem
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import com.torlanix.data.model.ecoupon.CalculatePromoCodeResponse
import com.torlanix.data.model.ecoupon.DispatchCodeResponse
import com.torlanix.data.model.shoppingcart.v4.ShoppingCartV4
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/** The shop server's shopping-cart calls. */
interface ShoppingCartService {
    /** The cart, with [body]'s promoCode worked in when the cart reaches it. */
    @POST("api/shoppingcart")
    fun getShoppingCart(@Body body: JsonObject): Call<Answer<ShoppingCartV4>>

    /**
     * A suspend call with a plain return type throws HttpException on a non-2xx answer instead of
     * returning it.
     */
    @POST("api/shoppingcart/ecoupons")
    suspend fun getECoupons(@Body body: JsonObject): Answer<List<CouponItem>>

    /**
     * dispatchCode returns its own response type, not Answer, so there is no ReturnCode wrapper to
     * check.
     */
    @POST("api/shoppingcart/dispatchcode")
    suspend fun dispatchCode(@Body body: JsonObject): DispatchCodeResponse

    /**
     * calculatePromoCode also returns its own response type, not Answer.
     */
    @POST("api/shoppingcart/promocode")
    suspend fun calculatePromoCode(@Body body: JsonObject): CalculatePromoCodeResponse

    /** Adds [body]'s sale page SKU (salePageId, skuId, qty) to the cart; a failure code says why not. */
    @POST("api/shoppingcart/add")
    fun addToCart(@Body body: JsonObject): Call<Answer<Any>>

    /** The shop's answer form: a return code, a message and the data. */
    class Answer<T>(
        @SerializedName("ReturnCode") val returnCode: String? = null,
        @SerializedName("Message") val message: String? = null,
        @SerializedName("Data") val data: T? = null,
    )
}
