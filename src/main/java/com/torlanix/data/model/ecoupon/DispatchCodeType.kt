package com.torlanix.data.model.ecoupon

/** What a keyed-in code turned out to be. */
enum class DispatchCodeType {
    /**
     * DispatchCodeType.from matches these names exactly, case included, so renaming a constant
     * changes which answers it recognises.
     */
    ECoupon,
    ShippingCoupon,
    PromoCode,
    ReferralCode;

    companion object {
        /** The type named [name], or null for none. */
        @JvmStatic
        fun from(name: String?): DispatchCodeType? = values().firstOrNull { it.name == name }
    }
}
