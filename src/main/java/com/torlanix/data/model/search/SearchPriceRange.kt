package com.torlanix.data.model.search

/** The lowest and highest price among a search's products. */
data class SearchPriceRange(val min: Double = 0.0, val max: Double = 0.0)
