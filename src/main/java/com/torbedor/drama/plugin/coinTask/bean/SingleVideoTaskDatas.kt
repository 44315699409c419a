/*
 * Makes a timestamped map of single-video task records parcelable: writeToParcel puts the
 * timestamp, the entry count, then each key followed by its value's own fields, and
 * createFromParcel reads them back in exactly that order.
 */
package com.torbedor.drama.plugin.coinTask.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * 作用：维护单视频任务，tasks 以字符串为 key 保存任务，timestamp 记录时间戳
 * */
data class SingleVideoTaskDatas(
    var timestamp: Long = 0L,
    val tasks: HashMap<String, SingleVideoTaskBean> = HashMap()
): Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(timestamp)
        // The count tells the reader how many pairs to loop over; two tasks give 2, then key,
        // value, key, value.
        dest.writeInt(tasks.size)
        for ((key, value) in tasks) {
            dest.writeString(key)
            value.writeToParcel(dest, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<SingleVideoTaskDatas> {
        override fun createFromParcel(source: Parcel): SingleVideoTaskDatas {
            val ts = source.readLong()
            val size = source.readInt()
            val map = HashMap<String, SingleVideoTaskBean>(size)
            repeat(size) {
                val key = source.readString()
                // Each value sits inline right after its key, so it must be read immediately after
                // that key.
                val value = SingleVideoTaskBean.CREATOR.createFromParcel(source)
                // readString() may yield null; store it as read
                @Suppress("UNCHECKED_CAST")
                (map as HashMap<String?, SingleVideoTaskBean>)[key] = value
            }
            return SingleVideoTaskDatas(ts, map)
        }

        override fun newArray(size: Int): Array<SingleVideoTaskDatas?> = arrayOfNulls(size)
    }
}
