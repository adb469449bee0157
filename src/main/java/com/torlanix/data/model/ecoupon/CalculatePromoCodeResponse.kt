package com.torlanix.data.model.ecoupon

import com.google.gson.annotations.SerializedName
import java.math.BigDecimal

/** The server's answer to a promo or referral code calculated against the cart. */
data class CalculatePromoCodeResponse(
    @SerializedName("ReturnCode") val returnCode: String? = null,
    @SerializedName("Message") val message: String? = null,
    @SerializedName("Data") val data: Result? = null,
) {
    /** Whether the code matched; otherwise how much the cart is short of it ([reachPrice]). */
    data class Result(
        val isMatched: Boolean? = null,
        val canUseECoupon: Boolean? = null,
        val reachPrice: BigDecimal? = null,
    )
}
