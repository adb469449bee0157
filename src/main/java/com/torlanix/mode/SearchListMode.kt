package com.torlanix.mode

/** The look of a search result list's cards: they show the product's sale price. */
class SearchListMode
