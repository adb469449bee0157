package search.filter

/** The fixed option groups of the search filter, by the option type their list items carry. */
enum class FilterCategory(val value: String) {
    /**
     * value must match the option type string the list items carry.
     */
    ExactlySearch("ExactlySearch"),
    Payment("Payment"),
    Shipping("Shipping")
}
