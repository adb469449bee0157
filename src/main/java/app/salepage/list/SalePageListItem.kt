package app.salepage.list

/** A sale page as the product lists show it. */
data class SalePageListItem(
    val salePageId: Int,
    val title: String,
    val price: Double,
    val suggestPrice: Double,
    val imageUrl: String?,
) {
    companion object {
        /**
         * A null title becomes empty. Prices are 0.0 when the server leaves them out.
         */
        @JvmStatic
        fun from(item: SalePageListByIds.SalePage) = SalePageListItem(
            item.Id, item.Title.orEmpty(), item.Price, item.SuggestPrice, item.PicUrl,
        )
    }
}

/** The server's answer for sale pages by ids. */
class SalePageListByIds {
    var SalepageList: List<SalePage>? = null

    class SalePage {
        var Id: Int = 0
        var Title: String? = null
        var Price: Double = 0.0
        var SuggestPrice: Double = 0.0
        var PicUrl: String? = null
    }
}
