package productfilter.filteritem

/** A tag a product list can be filtered by. */
data class ProductFilterItem(val tagId: String, val name: String, var isSelected: Boolean = false)
