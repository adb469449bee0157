package com.torlanix.salepagelist

/** A row of the order dropdown; its text form is its order's name. */
class OrderOption(val order: SearchOrderType) {
    /**
     * The text is the constant's name, not the localized label.
     */
    override fun toString(): String = order.name
}

/**
 * A fun interface, so Kotlin callers can pass a lambda.
 */
fun interface OrderOptionClickListener {
    fun onOrderOptionClick(orderOptionItem: OrderOption)
}
