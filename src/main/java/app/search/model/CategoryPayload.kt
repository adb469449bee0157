/*
 * Mutable holder for a category response; either field may remain null.
 */
package app.search.model

class CategoryPayload {
    var categories: List<Category>? = null
    var payAndShippingType: PayAndShippingType? = null
}
