package productfilter.filteritem

/** A tag a product list can be filtered by. */
data class ProductFilterItem(val tagId: String, val name: String, var isSelected: Boolean = false) {
    /** The tag id and shown name, as the search filter reads them. */
    val value: String get() = tagId
    /**
     * Data-class equality counts isSelected, so toggling it changes equality.
     */
    val label: String get() = name
}
