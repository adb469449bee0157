package com.torlanix.productfilter.data

import android.os.Parcel
import android.os.Parcelable

/**
 * A chosen product tag: its group and its tag.
 */
data class SelectedItemTag(
    val itemGroupId: String,
    val itemTagId: String,
) : Parcelable {
    /** The group and tag ids, as the filters read them. */
    val groupId: String get() = itemGroupId
    val tagId: String get() = itemTagId
    /**
     * customName and value are the group id and tag id again under other names. All four getters
     * follow the two constructor fields.
     */
    val customName: String get() = itemGroupId
    val value: String get() = itemTagId

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(itemGroupId)
        dest.writeString(itemTagId)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SelectedItemTag> {
            // Reads in the order writeToParcel writes, group first and then tag. A null string is
            // read as empty.
            override fun createFromParcel(parcel: Parcel) =
                SelectedItemTag(parcel.readString() ?: "", parcel.readString() ?: "")

            override fun newArray(size: Int): Array<SelectedItemTag?> = arrayOfNulls(size)
        }
    }
}
