/*
 * Carries a message's target type, two custom values and a type code through a Parcel.
 * writeToParcel writes the four strings in field order and CREATOR reads them back in that same
 * order, so both must change together.
 */
package com.torlanix.data.model

import android.os.Parcel
import android.os.Parcelable

/**
 * A push or link message: what it opens ([TargetType]) and its values.
 */
class NotifyMessage() : Parcelable {
    /**
     * JvmField makes these plain public fields for Java callers; all start null.
     */
    @JvmField var TargetType: String? = null
    @JvmField var CustomField1: String? = null
    @JvmField var CustomField2: String? = null
    @JvmField var TargetTypeCode: String? = null

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(TargetType)
        dest.writeString(CustomField1)
        dest.writeString(CustomField2)
        dest.writeString(TargetTypeCode)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<NotifyMessage> {
            override fun createFromParcel(parcel: Parcel) = NotifyMessage().apply {
                TargetType = parcel.readString()
                CustomField1 = parcel.readString()
                CustomField2 = parcel.readString()
                TargetTypeCode = parcel.readString()
            }

            override fun newArray(size: Int): Array<NotifyMessage?> = arrayOfNulls(size)
        }
    }
}
