/*
 * Handles a tap on the gold float view by filling its shared reward info with the stored amount,
 * fixed texts, an ad icon and an ad position, then opening a GoldRewardView with that info.
 */
package com.torbedor.drama.plugin.ui.view.floatView

import android.view.View
import com.torbedor.drama.plugin.coinTask.VideoTaskKVStorage
import com.torbedor.drama.plugin.player.R
import com.torbedor.drama.plugin.ui.view.dialog.GoldRewardView

class GoldFloatViewClickListener(
    private val floatView: GoldFloatView
) : BaseFloatView.OnFloatClickListener {
    override fun onClick(view: View) {
        // If no gold task data is stored, the string template produces the text "null".
        floatView.goldRewardViewInfo.rewardAmount = "${VideoTaskKVStorage.getGoldTaskData()?.amount}"
        floatView.goldRewardViewInfo.rewardTips = "恭喜获得金蛋奖励"
        floatView.goldRewardViewInfo.rewardTips2 = "观看广告可全部领取"
        floatView.goldRewardViewInfo.watchAdText = "全部领取"
        floatView.goldRewardViewInfo.watchAdIcon = R.drawable.ad_play_icon
        floatView.goldRewardViewInfo.adPosition = "VIDEO_PLAYER_GOLD"
        val goldRewardView = GoldRewardView(floatView.context)
        goldRewardView.setData(floatView.goldRewardViewInfo)
        goldRewardView.show()
    }
}
