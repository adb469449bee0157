/*
 * Defines the kinds of rows the tag list can hold, each with a fixed viewType from 0 to 3 that the
 * diff callback uses to pair rows of other kinds.
 */
package productfilter.tagwrapper

import productfilter.filteritem.ProductFilterItem
import java.math.BigDecimal

/**
 * isSelected is declared outside the data classes' constructors, so it is left out of their equals
 * and copy, and a copy starts with false.
 */
sealed class TagListItem(val viewType: Int, var isSelected: Boolean = false) {

    data class ProductTagGroup(val groupId: String,
                               val title: String,
                               val tags: List<ProductFilterItem>,
                               val areMoreTags: Boolean,
                               var isExpanded: Boolean = false,
                               var collapseHeight: Int = -1)
        : TagListItem(0)

    data class OtherTagGroup(val title: String,
                             val optionType: String,
                             val tags: List<ProductFilterItem>)
        : TagListItem(1)

    data class PriceRange(val priceLowerBound: BigDecimal,
                          val priceUpperBound: BigDecimal,
                          var priceLowerBoundInput: String,
                          var priceUpperBoundInput: String)
        : TagListItem(2)

    class SpacerItem : TagListItem(3)
}
