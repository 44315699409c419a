/*
 * Mutable record of one ad slot's task ids, reward cap, rewards already claimed and coin amount;
 * all fields have defaults.
 */
package com.torbedor.drama.plugin.coinTask.bean

data class AdData(
    var adPostion: String = "",
    var actionId: String = "",
    var taskId: String = "",
    var subTaskId: String = "",  //子任务id
    var rewardLimitCount: Int = 0, //奖励上限次数
    var rewardedCount: Int = 0, // 已领取数量
    var subTitle: String = "", // 标题
    var amount: Int = 0, //金币
)
