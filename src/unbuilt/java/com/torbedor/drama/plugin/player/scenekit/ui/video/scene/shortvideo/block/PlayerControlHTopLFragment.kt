/*
 * Top bar of the horizontal player controls, showing a back button, the video title and a
 * short-lived quality tip. It communicates only through keyed block data: a back tap puts
 * "onBack", "videoTitle" sets the title, and "seekbar_drag" hides the bar while dragging.
 * "quality_select_result" carries an android.util.Pair holding a dismiss flag and the tip text.
 * The first show event while hosted in an Activity reads the status bar height once and pads the
 * top of the bar below it.
 */
package com.torbedor.drama.plugin.player.scenekit.ui.video.scene.shortvideo.block

import android.app.Activity
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.fengyi.ui.block.LightFragment
import com.qihoo360.replugin.RePlugin
import com.torbedor.drama.plugin.player.R
import com.torbedor.ui.smartrefresh.util.SmartUtil
import com.torbedor.utils.Util
import com.torbedor.utils.extension.dp

class PlayerControlHTopLFragment: LightFragment() {
    companion object{
        const val QUALITY_SELECT_RESULT_EVENT = "quality_select_result"
    }
    /**
     * Zero means not yet measured; once it holds a non-zero value, later show events skip the
     * padding step.
     */
    private var statusBarHeight: Int = 0
    private var back: ImageView? = null
    private var videoTitle: TextView? = null
    private var qualityTipText: TextView? = null
    /**
     * Fallback of 25 dp used when Util reports a status bar height of 0.
     */
    private val DEFAULT_STATUS_BAR_HEIGHT = 25f.dp
    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup): View {
        return LayoutInflater.from(RePlugin.getPluginContext()).inflate(R.layout.layout_play_control_h_top, null)
    }

    override fun onViewCreated() {
        super.onViewCreated()
        val layoutParams = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SmartUtil.dp2px(128f))
        layoutParams.topToTop = R.id.constraint_root
        layoutParams.startToStart = R.id.constraint_root
        mView.layoutParams = layoutParams
        back = mView.findViewById(R.id.play_control_back)
        videoTitle =  mView.findViewById(R.id.video_title)
        qualityTipText = mView.findViewById(R.id.quality_tip_tv)
        back?.setOnClickListener{
            putData("onBack", true)
        }
        getObservable("play_control_h_show", Boolean::class.java).subscribe{
            if(it) {
                if(statusBarHeight == 0 && context is Activity) {
                    statusBarHeight = Util.getStatusBarHeight()
                    if(statusBarHeight == 0)
                        statusBarHeight = DEFAULT_STATUS_BAR_HEIGHT.toInt()
                    // Padding is applied only on this first measurement; later show events leave
                    // it unchanged.
                    mView?.setPadding(0, statusBarHeight, 0 , 0)
                }
            }
        }
        getObservable("videoTitle", String::class.java).subscribe {
            // Null or empty titles are ignored and the previous text stays.
            if(!TextUtils.isEmpty(it)){
                videoTitle?.text = it
            }
        }
        getObservable("seekbar_drag", Boolean::class.java).subscribe {
            if(it){
                mView.visibility = View.GONE
            }else{
                mView.visibility = View.VISIBLE
            }
        }

        getObservable(QUALITY_SELECT_RESULT_EVENT, Pair::class.java).subscribe{
            if(it != null)
            // The first value must be a Boolean and the second a SpannableStringBuilder, or these
            // casts throw.
            refreshQualityTip(it.first as Boolean, it.second as SpannableStringBuilder)
        }
    }

    /**
     * Kept as one instance so removeCallbacks can cancel the same pending hide that postDelayed
     * queued.
     */
    private val tvDissMissRunnable = Runnable{
        qualityTipText?.visibility = View.GONE
    }

    /**
     * With isDismiss true the text changes and the tip hides 3000 ms later; with false any pending
     * hide is cancelled and the tip is shown. Example: a false call followed by a true call 1 s
     * later shows the tip, which then hides 3 s after the second call.
     */
    private fun refreshQualityTip(isDismiss: Boolean, spannable: SpannableStringBuilder?) {
        qualityTipText?.text = spannable
        if(isDismiss) {
            // Does not make the tip visible, so it only updates text on a tip that is already
            // showing.
            qualityTipText?.postDelayed(tvDissMissRunnable, 3000)
        }else{
            qualityTipText?.removeCallbacks(tvDissMissRunnable)
            qualityTipText?.visibility = View.VISIBLE
        }
    }
}
