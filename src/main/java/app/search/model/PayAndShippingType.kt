/*
 * Pay and shipping options offered as search filters, kept as two separate lists.
 */
package app.search.model

data class PayAndShippingType(
    val payTypeList: List<PayAndShippingItem>,
    val shippingTypeList: List<PayAndShippingItem>
)
