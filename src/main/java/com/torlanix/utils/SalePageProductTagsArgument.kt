/*
 * Carries a list of SelectedItemTag values through a Parcel: writeToParcel writes the tag count
 * and then each tag, and ParcelCreator reads the count back and rebuilds the tags in the same
 * order.
 */
package com.torlanix.utils

import android.os.Parcel
import android.os.Parcelable
import com.torlanix.productfilter.data.SelectedItemTag

data class SalePageProductTagsArgument(
    val tagIdList: List<SelectedItemTag> = emptyList(),
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            // The count has to come first, because createFromParcel reads it to know how many tags
            // follow.
            writeInt(tagIdList.size)
            tagIdList.forEach { it.writeToParcel(this, 0) }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SalePageProductTagsArgument> = ParcelCreator()
    }

    class ParcelCreator : Parcelable.Creator<SalePageProductTagsArgument> {
        override fun createFromParcel(parcel: Parcel): SalePageProductTagsArgument {
            return parcel.run {
                val tagCount = readInt()

                val data = ArrayList<SelectedItemTag>(tagCount)
                var i = tagCount
                // Counts down from tagCount, so a stored count of zero gives an empty list.
                while (i != 0) {
                    data.add(SelectedItemTag.CREATOR.createFromParcel(parcel))
                    i -= 1
                }

                SalePageProductTagsArgument(
                    tagIdList = data,
                )
            }
        }

        override fun newArray(size: Int): Array<SalePageProductTagsArgument?> {
            return arrayOfNulls(size)
        }
    }
}
