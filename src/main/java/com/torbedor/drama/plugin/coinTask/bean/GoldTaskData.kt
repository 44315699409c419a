/*
 * Holds the progress state of a coin-reward task and carries it across Android Parcels.
 * writeToParcel flattens the fields in declaration order, and the nested Creator, reached through
 * the static CREATOR field, rebuilds an instance by reading them back in that same order, so both
 * sides must change together.
 */
package com.torbedor.drama.plugin.coinTask.bean

import android.os.Parcel
import android.os.Parcelable

data class GoldTaskData(
    // 是否有进行时任务
    var hasTask: Boolean = false,

    // 金币进度
    var coinProcess: Int = 0,

    // 金币总进度
    var coinTotal: Int = 0,

    // 当前任务轮次
    var currentCircle: Int = 0,

    // 总共可以完成的轮次
    var rewardLimitCount: Int = 0,

    // 已完成的轮次
    var rewardedCount: Int = 0,

    // 金币数量
    var amount: Int = 0,

    // 时长上限
    var limitTime: Int = 10,

    // 剩余奖励轮次
    var goldFloatRemainder: Int = -1,

    // 服务器时间戳
    var serverTime: Long = 0L,

    // 是否处于奖励领取弹窗
    var goldRewardViewShowing: Boolean = false,

    // 所属用户id
    var userId: String = ""
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Booleans go out as 1 or 0, and createFromParcel turns any nonzero int back into true.
        parcel.writeInt(if (hasTask) 1 else 0)
        parcel.writeInt(coinProcess)
        parcel.writeInt(coinTotal)
        parcel.writeInt(currentCircle)
        parcel.writeInt(rewardLimitCount)
        parcel.writeInt(rewardedCount)
        parcel.writeInt(amount)
        parcel.writeInt(limitTime)
        parcel.writeInt(goldFloatRemainder)
        // This is the only long field, so the reader must call readLong at exactly this position.
        parcel.writeLong(serverTime)
        parcel.writeInt(if (goldRewardViewShowing) 1 else 0)
        parcel.writeString(userId)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<GoldTaskData> {
        override fun createFromParcel(parcel: Parcel): GoldTaskData {
            // Arguments are positional, matching both the constructor and the write order, so two
            // swapped ints would load without error into the wrong fields.
            return GoldTaskData(
                parcel.readInt() != 0,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readLong(),
                parcel.readInt() != 0,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<GoldTaskData?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GoldTaskData> = Creator()
    }
}
