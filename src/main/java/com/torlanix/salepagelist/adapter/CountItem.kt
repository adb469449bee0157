package com.torlanix.salepagelist.adapter

/** The header row of a product list: how many products it holds. */
data class CountItem(val total: Int)
