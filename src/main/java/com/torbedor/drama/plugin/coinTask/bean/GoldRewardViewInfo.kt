/*
 * Mutable texts, icon and ad position for a gold reward view; watchAdIcon defaults to -1.
 */
package com.torbedor.drama.plugin.coinTask.bean

data class GoldRewardViewInfo(
    var rewardTips: String = "",
    var rewardAmount: String = "",
    var watchAdText: String = "",
    var watchAdIcon: Int = -1,
    var rewardTips2: String = "",
    var adPosition: String = "",
)
