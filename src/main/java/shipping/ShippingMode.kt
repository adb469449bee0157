package shipping

/** How a retail-store order reaches the customer, by its name in the store settings. */
enum class ShippingMode {
    Pickup,
    Delivery,
    None;

    /**
     * Matching ignores case, so "pickup" and "PICKUP" both give Pickup.
     */
    companion object {
        /** The mode named [type]; an unknown or missing name gives [None]. */
        @JvmStatic
        fun from(type: String?): ShippingMode = values().firstOrNull { it.name.equals(type, ignoreCase = true) } ?: None
    }
}
