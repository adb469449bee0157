package com.torlanix.data.model.shoppingcart.v4

import java.math.BigDecimal

/** The member's shopping cart as the server computes it. */
data class ShoppingCartV4(val shoppingCartData: ShoppingCartData = ShoppingCartData()) {

    /**
     * Every field has a default, so ShoppingCartData() is an empty cart with zero totals and no
     * promo code.
     */
    data class ShoppingCartData(
        val items: List<Item> = emptyList(),
        val totalPrice: BigDecimal = BigDecimal.ZERO,
        val promoCode: String? = null,
        val promoCodeDiscount: BigDecimal = BigDecimal.ZERO,
        val totalPayment: BigDecimal = BigDecimal.ZERO,
        val selectedCheckoutPayTypeGroup: PayTypeGroup = PayTypeGroup(),
        val selectedCheckoutShippingTypeGroup: ShippingTypeGroup = ShippingTypeGroup(),
    )

    /** The pay type chosen at checkout, by the name the statistics use. */
    data class PayTypeGroup(val statisticsTypeDef: String = "")

    /** The shipping chosen at checkout, by its shipping-profile type. */
    data class ShippingTypeGroup(val shippingProfileTypeDef: String = "")

    /**
     * Item() is an empty line: id 0, no title, zero quantity and a zero price.
     */
    data class Item(val salePageId: Long = 0, val title: String = "", val qty: Int = 0, val price: BigDecimal = BigDecimal.ZERO)
}
