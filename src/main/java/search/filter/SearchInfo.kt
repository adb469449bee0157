package search.filter

import app.productfilter.viewmodel.ProductTagGroups
import app.search.model.PayAndShippingItem
import java.math.BigDecimal

/** What the search filter sheet offers (price bounds, pay and shipping types, tag groups) and what is chosen. */
data class SearchInfo(
    val priceLowerBound: BigDecimal,
    val priceUpperBound: BigDecimal,
    val payTypeList: List<PayAndShippingItem>,
    val shippingTypeList: List<PayAndShippingItem>,
    val productTagGroups: ProductTagGroups,
    val selectedSearchFilterOption: SelectedSearchFilterOption
)
