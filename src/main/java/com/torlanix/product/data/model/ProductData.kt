package com.torlanix.product.data.model

/** A product as a list shows it. */
data class ProductData(
    val salePageId: Int,
    val title: String,
    val price: Double,
    val suggestPrice: Double,
    val imageUrl: String?,
)
