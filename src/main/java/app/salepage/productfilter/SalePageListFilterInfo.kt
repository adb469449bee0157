/*
 * Pairs the tag groups a filter sheet starts with and the current tag selection; both default to
 * empty.
 */
package app.salepage.productfilter

import app.productfilter.viewmodel.ProductTagGroups as ProductTagGroupList

data class SalePageListFilterInfo (
    val productTagGroups: ProductTagGroupList = ProductTagGroupList(false, emptyList()),
    val selectedSalePageListFilterOption: SelectedSalePageListFilterOption =
        SelectedSalePageListFilterOption())
