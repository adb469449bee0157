/*
 * Immutable value pairing a dialog message string with a Long SlaveId.
 */
package app.coupon.model

data class CouponExchangePoint(val DialogMessage:String, val SlaveId:Long)
