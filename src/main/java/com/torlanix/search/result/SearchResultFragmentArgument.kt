package com.torlanix.search.result

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import app.urlparse.parseProductTags
import com.torlanix.productfilter.data.SelectedItemTag

/**
 * What a search result page opens with: the keyword, the order, the price range, the pay and
 * shipping types, the category and the chosen tags.
 */
class SearchResultFragmentArgument(
    val keyword: String,
    val orderType: String,
    val minPrice: String,
    val maxPrice: String,
    val payType: String,
    val shippingType: String,
    val categoryId: String,
    val itemTags: ArrayList<SelectedItemTag>,
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The seven strings must stay in the order createFromParcel reads them, texts[0] to
        // texts[6]. A new field changes both places.
        listOf(keyword, orderType, minPrice, maxPrice, payType, shippingType, categoryId).forEach(parcel::writeString)
        parcel.writeTypedList(itemTags)
    }

    companion object {
        /**
         * Reads a search link's parameters: q, o, minPrice, maxPrice, payType, shippingType,
         * categoryId and tags (as a sale-page link writes them); a missing one is empty.
         */
        @JvmStatic
        fun fromUrl(url: String): SearchResultFragmentArgument {
            val uri = Uri.parse(url)
            fun param(name: String) = uri.getQueryParameter(name) ?: ""
            // The tags come from parseProductTags on the whole URL and are copied into a new
            // ArrayList.
            return SearchResultFragmentArgument(
                param("q"), param("o"), param("minPrice"), param("maxPrice"), param("payType"),
                param("shippingType"), param("categoryId"), ArrayList(parseProductTags(url).tagIdList)
            )
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<SearchResultFragmentArgument> {
            override fun createFromParcel(parcel: Parcel): SearchResultFragmentArgument {
                // A null string reads as empty, matching fromUrl's rule for a missing parameter.
                val texts = List(7) { parcel.readString() ?: "" }
                val tags = ArrayList<SelectedItemTag>()
                parcel.readTypedList(tags, SelectedItemTag.CREATOR)
                return SearchResultFragmentArgument(
                    texts[0], texts[1], texts[2], texts[3], texts[4], texts[5], texts[6], tags
                )
            }

            override fun newArray(size: Int): Array<SearchResultFragmentArgument?> = arrayOfNulls(size)
        }
    }
}
