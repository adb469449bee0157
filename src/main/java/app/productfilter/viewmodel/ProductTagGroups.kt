package app.productfilter.viewmodel

import productfilter.itemgroup.ItemGroup

/** The tag groups of a product list; [showSpacer] when the server holds more groups. */
data class ProductTagGroups(val showSpacer: Boolean, val itemGroups: List<ItemGroup>) {
    /** The same, as the sale-page list reads them. */
    val areMoreTags: Boolean get() = showSpacer
    /**
     * Each pair reads the same field, so a copy changes both together.
     */
    val groups: List<ItemGroup> get() = itemGroups
}
