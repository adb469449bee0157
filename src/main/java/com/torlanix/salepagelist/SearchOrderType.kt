package com.torlanix.salepagelist

import app.shop.sort.OrderType
import app.welcome.AppContainer
import com.torlanix.R

/** The orders a search can be sorted in: [orderType] is sent to the server, the label is shown. */
enum class SearchOrderType(val orderType: String, private val labelRes: Int) : OrderType {
    /**
     * The first argument is sent to the server. It must stay as it is even when a constant is
     * renamed.
     */
    Default("Default", R.string.search_order_default),
    Newest("Newest", R.string.search_order_newest),
    Sales("Sales", R.string.search_order_sales),
    PriceLowToHigh("PriceLowToHigh", R.string.search_order_price_low),
    PriceHighToLow("PriceHighToLow", R.string.search_order_price_high);

    val orderTypeString: String
        get() = AppContainer.getResources().getString(labelRes)

    companion object {
        /** The order named [orderType], or null when none is. */
        @JvmStatic
        fun getByOrderType(orderType: String?): OrderType? = values().firstOrNull { it.orderType == orderType }
    }
}
