package productfilter.itemgroup

import productfilter.filteritem.ProductFilterItem

/** A group of product tags, and whether the server holds more of them. */
data class ItemGroup(
    val groupId: String,
    val title: String,
    val areMoreTags: Boolean,
    val tags: List<ProductFilterItem>
)
