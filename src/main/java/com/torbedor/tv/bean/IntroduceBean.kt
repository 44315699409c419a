/*
 * Carries a title's introduction data between Android components as a Parcelable. writeToParcel
 * and the Parcel constructor must keep the same field order, and CREATOR rebuilds instances
 * through that constructor.
 */
package com.torbedor.tv.bean

import android.os.Parcel
import android.os.Parcelable

data class IntroduceBean(
    var id: String?,
    var name: String?,
    var description: String?,
    var recommend: String?,
    val cover_url: String?,
    val hor_cover: String?,
    val series_number: Int = 0,
    var current_count: Int = 0,
    var work_state: Int = 0,
    var score: Float = 0f,
    var source: String?,
    var content_tags: ArrayList<Tag>? = ArrayList()
)  : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(description)
        parcel.writeString(recommend)
        parcel.writeString(cover_url)
        parcel.writeString(hor_cover)
        parcel.writeInt(series_number)
        parcel.writeInt(current_count)
        parcel.writeInt(work_state)
        parcel.writeFloat(score)
        parcel.writeString(source)
        // If content_tags is null, writeTypedList writes a null marker, and createTypedArrayList
        // then reads null back instead of an empty list.
        parcel.writeTypedList(content_tags)
    }

    /**
     * Returning 0 declares that the parcel holds no file descriptors.
     */
    override fun describeContents() = 0

    /**
     * Reads fields in exactly the order writeToParcel wrote them. Adding, removing or reordering a
     * field on only one side misaligns every later value.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readFloat(),
        parcel.readString(),
        parcel.createTypedArrayList(Tag.CREATOR)
    )

    companion object CREATOR : Parcelable.Creator<IntroduceBean> {
        override fun createFromParcel(parcel: Parcel): IntroduceBean {
            return IntroduceBean(parcel)
        }

        // Parcelable.Creator requires an array of the given size, filled here with nulls.
        override fun newArray(size: Int): Array<IntroduceBean?> {
            return arrayOfNulls(size)
        }
    }
}
