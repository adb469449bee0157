package com.torlanix.module.coupon.model

/**
 * An e-coupon or shipping coupon as the member sees it: [masterId] is the coupon, [slaveId] the
 * member's own copy once collected (0 before), [point] the points it costs (0 for none).
 */
class Coupon(
    val masterId: Long,
    val slaveId: Long,
    val name: String,
    val type: String,
    val discountPrice: Double,
    val reachPrice: Double,
    val status: CouponStatus?,
    val point: Int,
    /** The collect period, in milliseconds. */
    val startDateTime: Long,
    val endDateTime: Long,
    /** The use period, in milliseconds. */
    val useStartDateTime: Long,
    val useEndDateTime: Long,
    val description: String?,
) {
    /**
     * Starts false on every instance, and only setExchange changes it.
     */
    private var exchanged = false

    fun setExchange(exchanged: Boolean) {
        this.exchanged = exchanged
    }

    fun isExchanged(): Boolean = exchanged

    /**
     * An exact, case-sensitive match on the type text; any other type is neither an e-coupon nor a
     * shipping coupon.
     */
    fun isEcoupon(): Boolean = type == TYPE_ECOUPON

    fun isShippingCoupon(): Boolean = type == TYPE_SHIPPING

    companion object {
        const val TYPE_ECOUPON = "ECoupon"
        const val TYPE_SHIPPING = "ShippingCoupon"
    }
}

/** The coupon's state for the member; the screens read it by ordinal, so the order is fixed. */
enum class CouponStatus {
    /**
     * Add new states only at the end, since inserting or reordering shifts the ordinal of every
     * state after it.
     */
    Used,
    NoStock,
    SoldOut,
    Collectable,
    Collected,
    Expired,
    ExchangeOut,
    NotStarted,
    CollectedBeforeUseTime,
    BeforeCollectTime,
    AfterCollectTime,
    PointExchange,
    PointNotEnough,
    Invalid,
    Deleted,
    Disabled,
    Unknown,
}
