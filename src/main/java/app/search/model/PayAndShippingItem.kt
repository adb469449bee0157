package app.search.model

/** A pay or shipping type a search can be filtered by: its code and its shown name. */
data class PayAndShippingItem(val value: String, val label: String)
