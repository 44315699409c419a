/*
 * Short-lived reward dialog on a transparent theme that shows how long the user watched and how
 * many coins were earned. The owner calls setCoinTaskInfo after initView has bound the two text
 * views; before that, the text updates change nothing.
 */
package com.torbedor.drama.plugin.ui.view.dialog

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.widget.TextView

import com.torbedor.base.theme.ThemeProvider
import com.torbedor.drama.plugin.player.R
import com.torbedor.ui.smartrefresh.util.SmartUtil
import com.torbedor.utils.LOG

import kotlin.math.ceil

class CoinTaskCompleteView(context: Context) : BaseDialogView(context) {
    /**
     * Fixed value of 2000 handed to the base class.
     */
    override fun showDuration(): Int = 2000
    override fun getDialogTheme(): Int = ThemeProvider.getInstance().getThemeIdByName("Theme_TransparentDialog")
    var tvCoinNum: TextView? = null
    var tvCoinTaskWatched: TextView? = null
    override fun getLayoutId(): Int = R.layout.coin_task_complete_dialog

    override fun initView(contentView: View) {
        tvCoinNum = contentView.findViewById(R.id.coin_num)
        tvCoinTaskWatched = contentView.findViewById(R.id.coin_task_watched)
    }

    private fun setCoinNum(coinNum: Int) {
        LOG.D("CoinTaskCompleteView", "setCoinNum : $coinNum")
        val originString = "+${coinNum}金币"
        val spannableString = SpannableString(originString)
        val textAbsoluteSizeSpan = AbsoluteSizeSpan(SmartUtil.dp2px(24f))
        // Enlarges everything except the last two characters, the trailing unit, to 24 dp. For
        // coinNum 5 the text has length 4, so the span covers indexes 0 to 2, which is "+5".
        spannableString.setSpan(textAbsoluteSizeSpan, 0, spannableString.length - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        tvCoinNum?.text = spannableString
    }

    fun setCoinTaskInfo(watchTime: Int, coinNum: Int) {
        setWatchedTime(watchTime)
        setCoinNum(coinNum)
    }

    private fun setWatchedTime(watchTime: Int) {
        // Rounds seconds up to whole minutes: 61 s gives 2, 60 s gives 1 and 0 gives 0.
        val minute = ceil(watchTime.toFloat() / 60).toInt()
        tvCoinTaskWatched?.text = "已观看${minute}分钟"
    }
}
