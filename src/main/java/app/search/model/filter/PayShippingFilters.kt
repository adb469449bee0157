package app.search.model.filter

import app.search.model.PayAndShippingItem

/** The pay and shipping filters offered, and which of them the query options select. */
object PayShippingFilters {

    /**
     * Items with an empty code are dropped, since isSelected never matches them.
     */
    fun shippingItems(items: List<PayAndShippingItem>): List<PayAndShippingItem> = items.filter { it.value.isNotEmpty() }

    fun payItems(items: List<PayAndShippingItem>): List<PayAndShippingItem> = items.filter { it.value.isNotEmpty() }

    /** Whether [selected] holds the item's code; an empty code matches nothing. */
    fun isSelected(selected: Set<String>, item: PayAndShippingItem): Boolean =
        item.value.isNotEmpty() && item.value in selected
}
