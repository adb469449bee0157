package app.productlist.data

/** A product a search found. */
data class SearchProduct(
    val id: Int,
    val title: String,
    val price: Double,
    val suggestPrice: Double,
    val picUrl: String?
)
