package com.torlanix.data.model.ecoupon

/** The server's answer to a keyed-in code: a message when it refuses it, and what the code was. */
data class DispatchCodeResponse(
    val message: String? = null,
    val dispatchResult: DispatchResult? = null,
) {
    /**
     * promoCodeType holds the code's type by name; it is null when the answer leaves it out.
     */
    data class DispatchResult(val promoCodeType: String? = null)
}
