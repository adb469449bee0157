package app.salepage.productfilter

/**
 * Marker type for the filter container provided by [FilterOptionHost].
 */
interface FilterContainer
