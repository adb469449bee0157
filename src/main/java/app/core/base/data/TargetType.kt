package app.core.base.data

/**
 * The coupon screens a notify message can target, by its TargetType text.
 */
enum class TargetType {
    CouponList,
    ECouponList,
    FreeShippingECouponList,
    GiftECouponList,
    MyCouponList,
    MyECoupon,
    MyFreeShippingECoupon,
    MyGiftECoupon,
    MyECouponStoreTab,
    MyECouponGiftTab;

    /**
     * Matching is exact and case-sensitive. An unknown or null name gives null, not an exception.
     */
    companion object {
        /** The constant named [name], or null. */
        @JvmStatic
        fun from(name: String?): TargetType? = values().firstOrNull { it.name == name }
    }
}
