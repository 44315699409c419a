/*
 * A landscape playback overlay that inflates one layout from the plugin context and shows gesture
 * feedback: a volume or brightness bar, a seek-position panel, a long-press fast-forward marker
 * and a speed label that hides itself. Seeks, speed changes and duration lookups go out through an
 * OnGestureListener, while taps go to a PlayControlHView. Both are lateinit, so their setters must
 * run before any method that uses them. Showing a panel posts 1 to VideoStatusVM's showCoinFloat,
 * and hiding one posts -1 only when the control view is not visible.
 */
package com.torbedor.drama.plugin.player.scenekit.ui.video.scene.shortvideo.view

import android.content.Context
import android.content.res.Configuration
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.qihoo360.replugin.RePlugin
import com.torbedor.drama.plugin.player.R
import com.torbedor.drama.plugin.player.scenekit.utils.TimeUtils
import com.torbedor.drama.plugin.ui.viewmodel.VideoStatusVM

/**
 * 横屏播放页面手势监听
 */
class GestureHView constructor (context: Context) : FrameLayout(context) {
    private lateinit var playControlHView: PlayControlHView

    private var volumeAndLightProgressRoot: ViewGroup? = null

    private var volumeAndLightImg: ImageView
    private var volumeAndLightProgress: ProgressBar? = null

    private var longPressForwardRoot: ViewGroup? = null

    private lateinit var changeSpeedView: View
    private lateinit var tvSpeed: TextView

    private lateinit var onGestureListener: OnGestureListener

    private var progressText: TextView? = null
    private var allProgressText: TextView?=null
    private var progressInfoRoot:View?=null
    init {
        val view =
            LayoutInflater.from(RePlugin.getPluginContext()).inflate(R.layout.play_h_cover, null)
        volumeAndLightProgressRoot = view.findViewById(R.id.refresh_layout)
        volumeAndLightImg = view.findViewById(R.id.img_vol_light)
        volumeAndLightProgress = view.findViewById(R.id.pb_vol_light)
        // Progress values are read against a maximum of 100, so a call with 50 fills half the bar.
        volumeAndLightProgress?.setMax(100)
        longPressForwardRoot = view.findViewById(R.id.name_tv)
        changeSpeedView = view.findViewById(R.id.chronometer)
        tvSpeed = view.findViewById(R.id.visible)
        progressText = view.findViewById(R.id.retry_bt)
        allProgressText = view.findViewById(R.id.all_progress_text)
        progressInfoRoot = view.findViewById<View>(R.id.red_envelope)
        addView(view)
    }


    /**
     * This must be set before onSingleClick, doubleClick or either hide method runs, because
     * reading an unset lateinit throws UninitializedPropertyAccessException.
     */
    fun setPlayControlView(playControlHView: PlayControlHView) {
        this.playControlHView = playControlHView
    }

    /**
     * A volumeOrLight of 0 picks notification_action_background when progress is zero or below and
     * icon_full otherwise. Any other value shows ic_catalogue whatever the progress is.
     */
    fun showProgressView(progress: Int, volumeOrLight: Int) {
        volumeAndLightProgressRoot?.setVisibility(VISIBLE)
        if (volumeOrLight == 0) {
            volumeAndLightImg.setImageResource(if (progress <= 0) R.drawable.notification_action_background else R.drawable.icon_full)
        } else {
            volumeAndLightImg.setImageResource(R.drawable.ic_catalogue)
        }
        volumeAndLightProgress?.setProgress(progress)
    }

    fun hideProgressView() {
        volumeAndLightProgressRoot?.setVisibility(GONE)
    }

    fun getPlayerDuration(): Long {
        return onGestureListener.getDuration()
    }

    fun getPlayerCurDuration(): Long {
        return onGestureListener.getCurDuration()
    }


    /**
     * The 1 is posted only when the panel goes from GONE to visible, so repeated calls during one
     * drag post it once. The total duration is read from the listener on every call.
     */
    fun showAdvanceDurationView(curDuration: Long) {
        if (progressInfoRoot?.visibility == GONE){
            VideoStatusVM.getVideoStatusVM()?.showCoinFloat?.postValue(1)
        }
        setBackgroundResource(R.color.white_10)
        progressInfoRoot?.visibility=View.VISIBLE
        progressText?.setText(TimeUtils.time2String(curDuration))
        allProgressText?.setText(TimeUtils.time2String(getPlayerDuration()))
    }

    /**
     * The seek happens only here, when the gesture ends, and curDuration is truncated with toInt()
     * before it is passed on.
     */
    fun hideAdvanceDurationView(curDuration: Long) {
        if (playControlHView.visibility != VISIBLE) {
            VideoStatusVM.getVideoStatusVM()?.showCoinFloat?.postValue(-1)
        }
        setBackgroundResource(R.color.transparent)
        progressInfoRoot?.visibility=View.GONE
        onGestureListener.onSeek(curDuration.toInt())
    }

    fun showLongPressForwardView() {
        if (longPressForwardRoot != null && longPressForwardRoot!!.visibility == GONE){
            VideoStatusVM.getVideoStatusVM()?.showCoinFloat?.postValue(1)
        }
        longPressForwardRoot?.setVisibility(VISIBLE)
        // The speed stays at 2f until hideLongPressForwardView sets it back to 1f.
        onGestureListener.setDoubleSpeed(2f)
    }

    fun hideLongPressForwardView() {
        // If the controls are showing, no -1 is posted.
        if (playControlHView.visibility != VISIBLE) {
            VideoStatusVM.getVideoStatusVM()?.showCoinFloat?.postValue(-1)
        }
        longPressForwardRoot?.setVisibility(GONE)
        onGestureListener.setDoubleSpeed(1f)
    }


    fun onSingleClick() {
        playControlHView.toggleControllerVisibility()
    }

    fun doubleClick() {
        playControlHView.doubleClick()
    }

    /**
     * The same Runnable instance is kept so that removeCallbacks in changeDoubleSpeed can find and
     * cancel it.
     */
    private val hideSpeed = Runnable {
        changeSpeedView.visibility= GONE
    }

    fun changeDoubleSpeed(speed: String) {
        tvSpeed.text = speed
        changeSpeedView.visibility = VISIBLE
        // Each call cancels the hide still pending and posts its own 3000 ms hide.
        changeSpeedView.removeCallbacks(hideSpeed)
        changeSpeedView.postDelayed(hideSpeed, 3000)
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
    }

    /**
     * Returning true claims every touch sequence, so later MOVE and UP events keep arriving here
     * and never reach views beneath.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        super.onTouchEvent(event)
        return true
    }

    fun setOnGestureListener(onGestureListener: OnGestureListener) {
        this.onGestureListener = onGestureListener
    }

    /**
     * The host player implements this. getCurDuration and getDuration supply the position and
     * total length, in the same units that onSeek receives.
     */
    interface OnGestureListener {
        fun onSeek(seekToPosition: Int)

        fun setDoubleSpeed(speed: Float)

        fun getDuration(): Long

        fun getCurDuration(): Long
    }

}
