/*
 * An id and name pair. It is parcelled by writing id then name as strings, and CREATOR reads them
 * back in that same order.
 */
package com.torbedor.tv.bean

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/**
 * Parcelable for IntroduceBean's parcel, Serializable for VideoItem.
 */
data class Tag(
    val id: String?,
    val name: String?
) : Parcelable, Serializable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Tag> = object : Parcelable.Creator<Tag> {
            // The reads must follow writeToParcel's order; swapping them would swap id and name.
            override fun createFromParcel(parcel: Parcel) = Tag(parcel.readString(), parcel.readString())

            override fun newArray(size: Int): Array<Tag?> = arrayOfNulls(size)
        }
    }
}
