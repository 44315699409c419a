/*
 * Shows a draggable floating widget with a countdown progress bar, a text progress view and a
 * looping coin animation. On inflation, it reads the remaining and total times from the stored
 * gold task data to set the starting progress. When progress reaches zero, it schedules a reset of
 * the view model's goldFloat flag. Positions are stored in MMKV under separate portrait and
 * landscape keys. getFloatViewPosition passes its orientation to setOrientation before reading,
 * and saveFloatViewPosition picks its key from getOrientation().
 */
package com.torbedor.drama.plugin.ui.view.floatView

import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Rect
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.qihoo360.replugin.RePlugin
import com.tencent.mmkv.MMKV
import com.torbedor.base.theme.ThemeProvider
import com.torbedor.drama.plugin.coinTask.VideoTaskKVStorage
import com.torbedor.drama.plugin.coinTask.bean.GoldRewardViewInfo
import com.torbedor.drama.plugin.player.R
import com.torbedor.drama.plugin.ui.view.ProcessTextView
import com.torbedor.drama.plugin.ui.viewmodel.VideoStatusVM
import com.torbedor.utils.ActivityStack
import com.torbedor.utils.HandlerUtil

class GoldFloatView(context: Context) : BaseFloatView(context) {

    private var process : ProgressBar?=null
    var lottie : LottieAnimationView?=null
    private var textProcess: ProcessTextView? = null

/**
 * Cached the first time a landscape position or drag bound is computed while attached to a
 * ViewGroup; its width then replaces the screen width in landscape.
 */
private var parentView: ViewGroup? = null // 用于存储viewGroup的变量


    /**
     * Filled by GoldFloatViewClickListener just before it opens the reward dialog.
     */
    internal val goldRewardViewInfo =
        GoldRewardViewInfo()

    override fun getChildView(): View {

        // Applies the named theme to the plugin context before inflating, so the layout is
        // inflated under that theme.
        RePlugin.getPluginContext().setTheme(ThemeProvider.getInstance().getThemeIdByName("Theme_MaterialComponents"))
        val childView = LayoutInflater.from(RePlugin.getPluginContext())
            .inflate(R.layout.gold_float_view, null)
         process = childView.findViewById(R.id.fetch_progress)
        textProcess = childView.findViewById(R.id.text_process)
        lottie =childView.findViewById(R.id.lottie_view)

        // Must run after the views are looked up, because setProgressInternal writes to them.
        initProcess()
        return childView
    }

    private fun initProcess() {
        // 从VideoTaskKVStorage获取剩余时长和总时长
        val remainingTime = VideoTaskKVStorage.getGoldTaskData()?.goldFloatRemainder ?: -1
        val total = VideoTaskKVStorage.getGoldTaskData()?.limitTime  ?: 10 // 总时长，默认为10

        Log.e("GoldFloatView", "initProcess: process==${remainingTime}", )

        // 计算进度（剩余时长占总时长的比例）
        val process = remainingTime.toFloat() / total.toFloat()

        // 设置进度
        setProgress(process)
    }

    /**
     * 设置进度条进度
     * @param process 进度值（0.0到1.0之间，小于0时按1处理）
     */
    fun setProgress(process: Float) {
        Log.e("GoldFloatView", "setProgress:progress:$process" )
        // 确保进度值在有效范围内
        if (process < 0){
            setProgressInternal(1F)
        }else{
            setProgressInternal(process)
        }
    }

    /**
     * 设置进度条进度
     * @param process 进度值（0.0到1.0之间）
     */
    private fun setProgressInternal(process: Float) {
        Log.e("GoldFloatView", "setProgressInternal:progress:$process" )
        // The bar works in whole percent, so 0.37 becomes 37 and anything below 0.01 becomes 0.
        this.process?.progress = (process * 100).toInt()
        textProcess?.setProgress(process)
        // 进度走完后延迟1秒重置金币浮窗状态
        if (process == 0F) {
          HandlerUtil.postDelay(1000, {
               VideoStatusVM.getVideoStatusVM(context)?.goldFloat = -1
           })
        }
    }

    override fun show() {
        super.show()
        // Restarts the coin animation on every show; hide() cancels it.
        goldGoldShow()
    }

    override fun hide() {
        super.hide()
        this.lottie?.cancelAnimation()
    }

    fun goldGoldShow() {
        // Stops any current playback before loading the asset and looping it indefinitely.
        this.lottie?.cancelAnimation()
        this.lottie?.setAnimation("gold_show.json")
        this.lottie?.repeatCount = LottieDrawable.INFINITE
        this.lottie?.playAnimation()
    }

    //获取浮窗的位置 竖屏横屏分别读取
    override fun getFloatViewPosition(currentOrientation: Int): Rect {
        // Records the orientation that saveFloatViewPosition later uses to choose its key.
        super.setOrientation(currentOrientation)
        if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
            // Without a saved rect, the default x is screen width minus 64dp (a 16dp margin plus
            // 48dp), the default y is 100dp, and right and bottom are -1.
            val positionRect = MMKV.mmkvWithID("float_view_position", 0)
                .decodeParcelable("portrait", Rect::class.java)
                ?: Rect(
                    getScreenWidth() - dp2px(16F) - dp2px(48F),
                    dp2px(100F),
                    -1,
                    -1
                )
            return positionRect
        } else {
            val positionRect = MMKV.mmkvWithID("float_view_position", 0)
                .decodeParcelable("landscape", Rect::class.java)
            // The parent is only cached once; after that, the stored reference is reused.
            if (parentView == null && parent is ViewGroup) {
                parentView = (parent as ViewGroup?)!!
            }
            return positionRect ?:
            Rect(
                (parentView?.width ?: getScreenWidth()) - dp2px(16F) - dp2px(48F),
                dp2px(90F),
                -1,
                -1
            )
        }
    }

    //保存浮窗的位置
    override fun saveFloatViewPosition(rect: Rect) {
        // Uses the orientation last recorded by getFloatViewPosition, not the current
        // configuration.
        if (getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
            MMKV.mmkvWithID("float_view_position", 0).encode("portrait", rect)
        } else {
            MMKV.mmkvWithID("float_view_position", 0).encode("landscape", rect)
        }
    }

    //限制浮窗移动的边界
    override fun getSaveRect(): Rect {
        //判断当前顶部activity 竖屏还是横屏
        val act = ActivityStack.getInstance().topActivity
        // Falls back to portrait when there is no top activity or it is finishing.
        var orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        if (act != null && !act.isFinishing) {
            orientation = act.requestedOrientation
        }
        // Any requested orientation other than exactly LANDSCAPE, such as unspecified or sensor
        // landscape, gets the portrait bounds: 16dp to width minus 4dp, and 100dp to 588dp.
        if (orientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            return Rect(
                dp2px(16F),
                dp2px(100F),
                getScreenWidth() - dp2px(4F),
                dp2px(588F)
            )
        } else {
            if (parentView == null && parent is ViewGroup) {
                parentView = (parent as ViewGroup?)!!
            }
            // The landscape vertical range is narrower, from 90dp to 265dp.
            return Rect(
                dp2px(16F),
                dp2px(90F),
                (parentView?.width ?: getScreenWidth())-dp2px(4F),
                dp2px(265F)
            )
        }
    }


    override fun getIsCanDrag(): Boolean {
        return true
    }

    override fun getFloatName(): String {
        return "gold_float_view"
    }
}
