/*
 * Carries a parent route key together with that route's default arguments, and parcels them by
 * writing the key and then the Bundle, which createFromParcel reads back in the same order.
 */
package com.torlanix.nineyirouter

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

/**
 * Child Route 對應到 Parent Route 的資訊
 * key 會是用來取出對應 Parent Route
 * defaultArgs 會是 Parent Route 的預設參數
 */
data class ParentRouteTransInfo(
    /**
     * parent route key
     */
    val key: String,
    val defaultArgs: Bundle = Bundle()
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<ParentRouteTransInfo> {
        override fun createFromParcel(parcel: Parcel): ParentRouteTransInfo {
            val key = parcel.readString()
            val defaultArgs = parcel.readBundle()
            return ParentRouteTransInfo(key, defaultArgs)
        }

        override fun newArray(size: Int): Array<ParentRouteTransInfo?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order must match createFromParcel: key first, then defaultArgs.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(key)
        dest.writeBundle(defaultArgs)
    }
}
