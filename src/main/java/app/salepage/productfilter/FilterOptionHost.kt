package app.salepage.productfilter

/**
 * Host that provides product tag filter option data and receives the selected filter option.
 */
interface FilterOptionHost {
    /**
     * Tag groups and the current selection used to build the filter sheet.
     */
    val filterInfo: SalePageListFilterInfo

    val filterContainer: FilterContainer

    fun applySelectedOption(selectedFilterOption: SelectedSalePageListFilterOption)
}
