/*
 * Holds one video-watching coin task and moves it across a Parcel. The task includes its circle
 * counts, its per-circle and last-circle coin amounts, and the coins and duration carried over
 * from earlier tasks. writeToParcel writes the fields in a fixed order, and the CREATOR companion
 * reads them back in that same order into a new instance.
 */
package com.torbedor.drama.plugin.coinTask.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * 全局视频任务实体
 */
data class AllVideoTaskBean(
    val taskId: String = "",
    val taskTime: Int = 0,
    val taskCoinNum: Int = 0,
    var hasCircle: Int = 0,
    val isLastTask: Boolean = false,
    val currentCircleTime: Int = 0,
    val totalCircle: Int = 0,
    val perCircleCoinNum: Int = 0,

    // 最后一圈的金币数
    val lastCircleCoinNum: Int = 0,

    // 叠加的之前的领取的金币
    var baseTotalCoinNum: Int = 0,

    // 记录叠加的之前的视频时长
    var baseTotalDuration: Long = 0L,

    // 下一个任务的下标，默认 -1
    val nextTaskIndex: Int = -1,

    // 每圈任务观看的时长
    val perCircleTime: Int = 30
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<AllVideoTaskBean> {
        override fun createFromParcel(source: Parcel): AllVideoTaskBean {
            // Reads in exactly the order writeToParcel writes; adding or moving a field on only
            // one side shifts every later value, so the Long baseTotalDuration would be read from
            // the wrong slots.
            return AllVideoTaskBean(
                taskId = source.readString()!!,
                taskTime = source.readInt(),
                taskCoinNum = source.readInt(),
                hasCircle = source.readInt(),
                isLastTask = source.readInt() != 0,
                currentCircleTime = source.readInt(),
                totalCircle = source.readInt(),
                perCircleCoinNum = source.readInt(),
                lastCircleCoinNum = source.readInt(),
                baseTotalCoinNum = source.readInt(),
                baseTotalDuration = source.readLong(),
                nextTaskIndex = source.readInt(),
                perCircleTime = source.readInt()
            )
        }

        override fun newArray(size: Int): Array<AllVideoTaskBean?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(taskId)
        dest.writeInt(taskTime)
        dest.writeInt(taskCoinNum)
        dest.writeInt(hasCircle)
        // The Boolean travels as 1 or 0, and createFromParcel turns any nonzero int back into
        // true.
        dest.writeInt(if (isLastTask) 1 else 0)
        dest.writeInt(currentCircleTime)
        dest.writeInt(totalCircle)
        dest.writeInt(perCircleCoinNum)
        dest.writeInt(lastCircleCoinNum)
        dest.writeInt(baseTotalCoinNum)
        dest.writeLong(baseTotalDuration)
        dest.writeInt(nextTaskIndex)
        dest.writeInt(perCircleTime)
    }
}
