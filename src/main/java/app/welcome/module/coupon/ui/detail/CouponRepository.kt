package app.welcome.module.coupon.ui.detail

import android.app.Activity
import com.torlanix.data.model.php.PhpCouponItem
import com.torlanix.module.coupon.R
import com.torlanix.retrofit.TorlaNixApiClient
import io.reactivex.Flowable
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/** The shop's in-store coupon calls: the coupon, taking it and using it. */
class CouponRepository(private val activity: Activity) {
    /**
     * One Retrofit service per repository. Every call's answer goes through item().
     */
    private val api = TorlaNixApiClient.retrofit.create(ShopCouponApi::class.java)

    fun getCoupon(couponId: Long): Flowable<PhpCouponItem> = api.getCoupon(couponId).map { it.item() }

    fun takeCoupon(couponId: Long): Flowable<PhpCouponItem> = api.takeCoupon(couponId).map { it.item() }

    /** Uses the coupon [id]; an [alreadyUsed] coupon is the member's own coupon id, shown again unchanged. */
    fun useCoupon(id: Long, alreadyUsed: Boolean): Flowable<PhpCouponItem> = api.useCoupon(id, alreadyUsed).map { it.item() }

    /** What a refused call tells the member; a call that did not get through says so. */
    fun errorMessage(error: Throwable): String =
        (error as? ShopCouponException)?.message ?: activity.getString(R.string.coupon_network_error)

    /**
     * Success needs both the success code and data. Anything else becomes a ShopCouponException
     * carrying the server's code and message, so it reaches the subscriber's error path.
     */
    private fun ShopCouponAnswer.item(): PhpCouponItem =
        if (ReturnCode == SUCCESS && Data != null) Data else throw ShopCouponException(ReturnCode, Message)

    companion object {
        // API0001 is also the success code checked in BasketPresenter.
        const val SUCCESS = "API0001"
        /** The code of a take refused because none are left. */
        const val TAKEN_OVER = "API0003"
    }
}

/** A call the shop refused, with its return code and message. */
class ShopCouponException(val code: String?, message: String?) : Exception(message) {
    /**
     * True only for a refusal with code API0003.
     */
    val isTakenOver get() = code == CouponRepository.TAKEN_OVER
}

class ShopCouponAnswer(val ReturnCode: String?, val Message: String?, val Data: PhpCouponItem?)

interface ShopCouponApi {
    @GET("api/shopcoupon/detail")
    fun getCoupon(@Query("couponId") couponId: Long): Flowable<ShopCouponAnswer>

    @POST("api/shopcoupon/take")
    fun takeCoupon(@Query("couponId") couponId: Long): Flowable<ShopCouponAnswer>

    /**
     * alreadyUsed is sent as a query parameter, true or false.
     */
    @POST("api/shopcoupon/use")
    fun useCoupon(@Query("couponId") couponId: Long, @Query("alreadyUsed") alreadyUsed: Boolean): Flowable<ShopCouponAnswer>
}
