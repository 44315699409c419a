/*
 * Coin-task reminder dialog with a quit action, a close icon and a continue button, which picks a
 * portrait or horizontal layout from the inherited orientation. initView keeps the inflated view
 * so that setCoinInfo can later fill the remaining-time and coin-count fields; calling it earlier
 * changes nothing. Quitting goes only to the registered listener.
 */
package com.torbedor.drama.plugin.ui.view.dialog

import android.content.Context
import android.content.pm.ActivityInfo
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.torbedor.drama.plugin.player.R
import com.torbedor.drama.plugin.ui.view.RoundMaterialButton

class CoinTaskStayView(context: Context) : BaseDialogView(context) {
    private var contentView: View? = null
    override fun getLayoutId(): Int {
        // Only a landscape request gets the horizontal layout.
        return if (orientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            R.layout.coin_task_stay_dialog
        } else {
            R.layout.coin_task_stay_h_dialog
        }
    }

    override fun initView(contentView: View) {
        this.contentView = contentView
        val taskQuit = contentView.findViewById<TextView>(R.id.task_quit)
        // Quit does not dismiss here; that is left to the listener, and with no listener set the
        // tap has no effect.
        taskQuit.setOnClickListener {
            taskQuitListener?.onTaskQuit()
        }
        val exit = contentView.findViewById<ImageView>(R.id.exit)
        // Both the close icon and the continue button just dismiss.
        exit.setOnClickListener {
            dismiss()
        }
        val continueWatch = contentView.findViewById<RoundMaterialButton>(R.id.continue_watching)
        continueWatch.setOnClickListener {
            dismiss()
        }
    }

    /**
     * Looks the text views up again on every call instead of keeping them; a null coinNum sets
     * null text on the count field.
     */
    fun setCoinInfo(remainTime: Int?, coinNum: Int?) {
        var remainTvw =
            contentView?.findViewById<TextView>(R.id.coin_task_remain_time)
        remainTvw?.text = "再看本剧${remainTime}分钟"
        var coinNumTvw =
            contentView?.findViewById<TextView>(R.id.coin_num2)
        coinNumTvw?.text = coinNum?.toString()
    }

    /**
     * Held until it is replaced; passing null to setOnTaskQuitListener removes it.
     */
    private var taskQuitListener: onTaskQuitListener? = null


    interface onTaskQuitListener {
        fun onTaskQuit()
    }

    fun setOnTaskQuitListener(l: onTaskQuitListener?) {
        taskQuitListener = l
    }
}
