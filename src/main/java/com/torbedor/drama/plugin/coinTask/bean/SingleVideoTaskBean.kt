/*
 * Carries one video task across Android Parcel boundaries. Its five fields are written and read
 * back in the same order.
 */
package com.torbedor.drama.plugin.coinTask.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * watchedTime is the only mutable field, and it defaults to -1 while the other numeric fields
 * default to 0.
 */
data class SingleVideoTaskBean(
    val taskId: String = "",
    val taskVideoId: String = "",
    val taskCoinNum: Int = 0,
    val taskTime: Int = 0,
    var watchedTime: Long = -1
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(taskId)
        parcel.writeString(taskVideoId)
        parcel.writeInt(taskCoinNum)
        parcel.writeInt(taskTime)
        parcel.writeLong(watchedTime)
    }

    class Creator : Parcelable.Creator<SingleVideoTaskBean> {
        /**
         * readString returns a nullable String, hence the !!; writeToParcel only ever writes the
         * non-null ids.
         */
        override fun createFromParcel(parcel: Parcel): SingleVideoTaskBean {
            return SingleVideoTaskBean(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readLong()
            )
        }

        override fun newArray(size: Int): Array<SingleVideoTaskBean?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SingleVideoTaskBean> = Creator()
    }
}
