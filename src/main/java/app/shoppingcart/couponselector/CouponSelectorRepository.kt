package app.shoppingcart.couponselector

import android.content.Context
import app.core.module.shoppingcart.ShoppingCartService
import app.core.module.shoppingcart.ui.CouponSelectorHost
import app.module.router.ShoppingCartDataManager
import app.shop.base.config.AppConfig
import app.shoppingcart.couponselector.data.item.CouponItem
import app.shoppingcart.couponselector.data.item.CouponSelectorRequest
import com.google.gson.JsonObject
import com.torlanix.data.model.ecoupon.CalculatePromoCodeResponse
import com.torlanix.data.model.ecoupon.DispatchCodeResponse
import com.torlanix.retrofit.TorlaNixApiClient
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/** The coupon selector's data: the cart's e-coupons, keyed-in codes and promo codes. */
class CouponSelectorRepository(
    val context: Context,
    private val host: CouponSelectorHost,
) {
    /**
     * Must be set before first use, or reading it throws UninitializedPropertyAccessException.
     */
    lateinit var shoppingCartDataManager: ShoppingCartDataManager

    /**
     * One thread shared by every repository, so submitted tasks run one at a time, in order.
     */
    val executor: Executor = EXECUTOR

    private val service = TorlaNixApiClient.retrofit.create(ShoppingCartService::class.java)

    /** Has the host get the cart again; [retry] then fetches the coupons, on the main thread. */
    fun fetchCoupons(retry: () -> Unit) {
        // The host takes a Runnable, so the Kotlin lambda is wrapped.
        host.reloadShoppingCart(Runnable { retry() })
    }

    /** The member's e-coupons for the cart. */
    suspend fun fetchCoupons(request: CouponSelectorRequest): List<CouponItem> {
        val body = JsonObject()
        body.addProperty("shopId", request.shopId)
        body.addProperty("lang", request.lang)
        // A response with no data list gives an empty list.
        return service.getECoupons(body).data.orEmpty()
    }

    /** Sends a keyed-in code; the answer says what it was, or why it was refused. */
    suspend fun dispatchCode(code: String): DispatchCodeResponse? =
        service.dispatchCode(shopBody().apply { addProperty("code", code) })

    /** Works [promoCode] out against the cart. */
    suspend fun calculatePromoCode(promoCode: String): CalculatePromoCodeResponse? =
        service.calculatePromoCode(shopBody().apply { addProperty("promoCode", promoCode) })

    /**
     * AppConfig.shopId is read at each call.
     */
    private fun shopBody() = JsonObject().apply { addProperty("shopId", AppConfig.shopId) }

    companion object {
        /**
         * Shared by all instances and never shut down here, so its thread lives as long as the
         * process.
         */
        private val EXECUTOR: Executor = Executors.newSingleThreadExecutor()
    }
}
