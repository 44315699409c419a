/*
 * Parcelable holder for one video coin-task snapshot: a timestamp, a duration, a rewarded flag,
 * two per-circle coin count lists and a list of task beans. writeToParcel writes the fields in a
 * fixed order and puts each list's size before its elements. Creator.createFromParcel reads them
 * back in that same order, so the two methods must always change together. Each task is written
 * and read by AllVideoTaskBean's own writeToParcel and CREATOR, inline in the same parcel.
 */
package com.torbedor.drama.plugin.coinTask.bean

import android.os.Parcel
import android.os.Parcelable

data class AllVideoTaskDatas(
    var timestamp: Long = 0L,
    var duration: Long = 0L,
    var isRewarded: Boolean = false,
    val perCircleTotalCoinNum: ArrayList<Int> = arrayListOf(),
    val perCircleLottieCoinNum: ArrayList<Int> = arrayListOf(),
    val tasks: ArrayList<AllVideoTaskBean> = arrayListOf()
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(timestamp) // 写入 Long 类型的值
        dest.writeLong(duration) // 写入 Long 类型的值
        // The flag is stored as 1 or 0, and the reader treats any nonzero int as true.
        dest.writeInt(if (isRewarded) 1 else 0) // 布尔类型转换为整数写入

        // 写入 List<Int> 类型的值
        dest.writeInt(perCircleTotalCoinNum.size) // 写入集合大小
        for (number in perCircleTotalCoinNum) {
            dest.writeInt(number) // 逐个写入集合元素
        }
        dest.writeInt(perCircleLottieCoinNum.size) // 写入集合大小
        for (number in perCircleLottieCoinNum) {
            dest.writeInt(number) // 逐个写入集合元素
        }

        // 写入 tasks 集合
        dest.writeInt(tasks.size) // 写入集合大小
        for (task in tasks) {
            // Tasks are written with no null marker or type tag, so the reader must call
            // AllVideoTaskBean.CREATOR exactly tasks.size times.
            task.writeToParcel(dest, flags) // 使用 Parcelable 接口的 writeToParcel 方法写入对象的属性
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<AllVideoTaskDatas> {
        override fun createFromParcel(parcel: Parcel): AllVideoTaskDatas {
            // These reads must match the write order exactly; reordering or adding a field on only
            // one side shifts every later value.
            val timestamp = parcel.readLong() // 读取 Long 类型的值
            val duration = parcel.readLong() // 读取 Long 类型的值
            val isRewarded = parcel.readInt() != 0 // 从整数中读取布尔类型的值

            // 读取 List<Int> 类型的值
            val perCircleCoinNumSize = parcel.readInt() // 读取集合大小
            val perCircleCoinNum = ArrayList<Int>(perCircleCoinNumSize)
            for (i in 0 until perCircleCoinNumSize) {
                val number = parcel.readInt() // 逐个读取集合元素
                perCircleCoinNum.add(number)
            }
            val perCircleLottieCoinNumSize = parcel.readInt() // 读取集合大小
            val perCircleLottieCoinNum = ArrayList<Int>(perCircleLottieCoinNumSize)
            for (i in 0 until perCircleLottieCoinNumSize) {
                val number = parcel.readInt() // 逐个读取集合元素
                perCircleLottieCoinNum.add(number)
            }

            //集合
            val tasksSize = parcel.readInt() // 读取集合大小
            val tasks = ArrayList<AllVideoTaskBean>(tasksSize)
            for (i in 0 until tasksSize) {
                // Reading a task consumes its bytes from the shared parcel position, so the next
                // task starts right after it.
                val allVideoTaskBean = AllVideoTaskBean.CREATOR.createFromParcel(parcel) // 使用 Parcelable 接口的 CREATOR 读取对象的属性
                tasks.add(allVideoTaskBean)
            }

            return AllVideoTaskDatas(
                timestamp,
                duration,
                isRewarded,
                perCircleCoinNum,
                perCircleLottieCoinNum,
                tasks
            )
        }

        override fun newArray(size: Int): Array<AllVideoTaskDatas?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AllVideoTaskDatas> = Creator()
    }
}
