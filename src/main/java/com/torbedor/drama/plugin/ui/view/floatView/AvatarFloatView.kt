/*
 * Drives a draggable floating coin widget made of an image, a round progress ring, a running coin
 * label and a lottie celebration with its own coin label. getChildView inflates the layout in the
 * plugin context, looks up these views and attaches a lottie listener that swaps the two labels;
 * goldCoinTaskComplete loads and plays the lottie asset, which sets that listener off.
 * allTaskFinish and setProgress switch between the finish image and the envelope image through
 * isFinished. Positions are kept in MMKV under one key per orientation, and getSaveRect gives the
 * bounds the base class clamps drags to.
 */
package com.torbedor.drama.plugin.ui.view.floatView

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieCompositionFactory
import com.qihoo360.replugin.RePlugin
import com.tencent.mmkv.MMKV
import com.torbedor.base.theme.ThemeProvider
import com.torbedor.drama.plugin.player.R
import com.torbedor.drama.plugin.ui.view.RoundProgressView
import com.torbedor.drama.plugin.utils.getDrawable
import com.torbedor.utils.ActivityStack
import com.torbedor.utils.HandlerUtil
import com.torbedor.utils.LOG
import com.torbedor.utils.Util

class AvatarFloatView(context: Context) : BaseFloatView(context) {

    companion object {
        const val ORIENTATION_PORTRAIT = "portrait"
        const val ORIENTATION_LANDSCAPE = "landscape"
    }

    private var imageView: ImageView? = null

    private var lottieCoinNum: TextView? = null

    private var taskingCoinNum: TextView? = null

    var lottie: LottieAnimationView? = null

    private var objectAnimatorY: ObjectAnimator? = null

    /**
     * Set by allTaskFinish and cleared by the first later setProgress with a non-zero value, which
     * also brings the envelope image back.
     */
    private var isFinished:Boolean = false

    /**
     * Restores the running coin label; it is posted one second after the lottie ends and removed
     * when a new run starts.
     */
    private val hideLottie = Runnable {
        lottie?.visibility = View.GONE
        lottieCoinNum?.visibility = View.GONE
        taskingCoinNum?.visibility =  View.VISIBLE
    }

    /**
     * Read once at construction from the host context; the landscape rects add it to the screen
     * width.
     */
    private val bottomHeight: Int = Util.getBottomStatusHeight(RePlugin.getHostContext())


    override fun getChildView(): View {
        // The theme is applied to the plugin context before inflating so the inflated views
        // resolve their attributes against it.
        RePlugin.getPluginContext()
                .setTheme(ThemeProvider.getInstance().getThemeIdByName("Theme_MaterialComponents"))
        val inflate = LayoutInflater.from(RePlugin.getPluginContext())
                .inflate(R.layout.incentive_red_envelope, null)
        imageView = inflate.findViewById(R.id.red_envelope)
        imageView?.let {
            it.setImageDrawable(RePlugin.getPluginContext().getDrawable(R.drawable.red_envelope))
        }
        taskingCoinNum = inflate.findViewById(R.id.tasking_coin_num)
        lottie = inflate.findViewById(R.id.lottie_view)
        lottieCoinNum = inflate.findViewById(R.id.lottie_coin_num)
        // The coin label is shown while the lottie plays. One second after it ends, the label and
        // lottie hide and the running coin count returns, unless another animation starts first.
        lottie?.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                HandlerUtil.getCurrHandler()?.removeCallbacks(hideLottie)
                lottieCoinNum?.apply {
                    visibility = View.VISIBLE
                    taskingCoinNum?.visibility = View.GONE
                    startPopsAnimTrans(this)
                }
            }

            override fun onAnimationEnd(animation: Animator) {
                HandlerUtil.postDelay(1000, hideLottie)
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
        return inflate
    }

    fun goldCoinTaskComplete(coinNum: Int) {
        lottie?.apply {
            visibility = View.VISIBLE
            // The composition loads asynchronously; its listener writes the label, giving +50 for
            // a coinNum of 50, then plays, which runs onAnimationStart above.
            LottieCompositionFactory.fromAsset(context, "gold_coin_task_complete.json").apply {
                addListener {
                    lottieCoinNum?.apply{
                       text = "+$coinNum"
                    }
                    lottie!!.setComposition(it!!)
                    lottie!!.playAnimation()
                }
            }
        }
    }

    /**
     * The animator is built once and bound to the first TextView passed in; later calls restart
     * that same animator, sliding 0 to 34dp down in 300 ms (102 px at density 3).
     */
    private fun startPopsAnimTrans(v: TextView) {
        if (objectAnimatorY == null) {
            objectAnimatorY = ObjectAnimator.ofFloat(v, "translationY", 0f, dp2px(34f).toFloat())
            objectAnimatorY?.duration = 300
        }
        objectAnimatorY?.start()
    }

    fun setProgress(progress: Float) {
        findViewById<RoundProgressView>(R.id.round_progress_view).setProgress(progress)
        if (isFinished && progress != 0f) {
            isFinished = false
            imageView?.setImageDrawable(getDrawable(R.drawable.red_envelope))
        }
    }

    fun setCoinNum(coinNum:String) {
        // An unchanged count is skipped; otherwise the write is posted to the label's message
        // queue rather than made immediately.
        if (taskingCoinNum?.text == coinNum) {
            return
        }
        taskingCoinNum?.post {
            taskingCoinNum?.text = coinNum
        }
    }

    /**
     * Records the orientation for saveFloatViewPosition, then returns the rect stored for it or a
     * default 48dp slot inset 16dp from the right edge; a 1080 px wide screen at density 3 gives
     * left 888 and right 1032 in portrait.
     */
    override fun getFloatViewPosition(orientation: Int): Rect {
        this.orientation = orientation
        // Only SCREEN_ORIENTATION_LANDSCAPE picks the landscape key; every other value, including
        // reverse or sensor landscape, uses the portrait one.
        return if (orientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            MMKV.mmkvWithID(MMKV_CONFIG_NAME, 0).decodeParcelable(ORIENTATION_PORTRAIT, Rect::class.java) ?: Rect(getScreenWidth() - dp2px(16f) -dp2px(48f), dp2px(100f), getScreenWidth() - dp2px(16f), ViewGroup.LayoutParams.MATCH_PARENT)
        } else {
            MMKV.mmkvWithID(MMKV_CONFIG_NAME, 0).decodeParcelable(ORIENTATION_LANDSCAPE, Rect::class.java) ?: Rect(getScreenWidth() + bottomHeight - dp2px(16f) -dp2px(48f),  dp2px(90f), getScreenWidth() - dp2px(16f), ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    override fun getIsCanDrag(): Boolean {
        return true
    }

    /**
     * Writes under the key for the orientation last set in getFloatViewPosition or
     * onConfigurationChanged, which getFloatViewPosition reads back.
     */
    override fun saveFloatViewPosition(rect: Rect) {
        if (orientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            MMKV.mmkvWithID(MMKV_CONFIG_NAME, 0).encode(ORIENTATION_PORTRAIT, rect)
        } else {
            MMKV.mmkvWithID(MMKV_CONFIG_NAME, 0).encode(ORIENTATION_LANDSCAPE, rect)
        }
    }

    /**
     * Picks bounds from the top activity's requested orientation, falling back to portrait when
     * there is no activity or it is finishing; at density 3 on a 1080 px screen the portrait box
     * is Rect(48, 300, 1032, 1764).
     */
    override fun getSaveRect(): Rect {
        val activity = ActivityStack.getInstance().topActivity
        LOG.D("CoinTaskBottomSheetDialog","activity : $activity")
        val orientation = if (activity == null  || activity.isFinishing) {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else {
            val requestedOrientation = activity.requestedOrientation
            LOG.D("CoinTaskBottomSheetDialog","orientation : $requestedOrientation")
            requestedOrientation
        }
        return if (orientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            Rect(dp2px(16f), dp2px(100f), getScreenWidth() - dp2px(16f), dp2px(588f))
        } else {
            LOG.D("CoinTaskBottomSheetDialog","bottomHeight : $bottomHeight")
            Rect(dp2px(16f), dp2px(90f), getScreenWidth() + bottomHeight - dp2px(16f), dp2px(265f))
        }
    }

    /**
     * Shows the reward as +coinNum, empties the ring and swaps in the finish image; isFinished
     * lets the next non-zero setProgress undo the image swap.
     */
    fun allTaskFinish(coinNum:Int) {
        taskingCoinNum?.text = "+$coinNum"
        findViewById<RoundProgressView>(R.id.round_progress_view).setProgress(0f)
        imageView?.setImageDrawable(getDrawable(R.drawable.coin_task_finish))
        isFinished = true
    }

}
