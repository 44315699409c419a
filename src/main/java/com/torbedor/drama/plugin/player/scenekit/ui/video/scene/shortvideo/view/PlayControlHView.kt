/*
 * Full-screen playback overlay with a top bar and a bottom bar for back, quality, episode, next,
 * play/pause and seeking. Owners register listener interfaces, and clicks call whichever listener
 * is set at that moment. A tap on the overlay is told apart as a single or a double click, and one
 * shared clickRunnable on HandlerUtil hides the controls after a tap or when the auto-hide timer
 * runs out. While attached to a VideoActivity, it observes VideoStatusVM.videoPlayStatus to swap
 * the play/pause icon and to restart or cancel auto-hide.
 */
package com.torbedor.drama.plugin.player.scenekit.ui.video.scene.shortvideo.view

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.os.SystemClock
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import com.qihoo360.replugin.RePlugin
import com.torbedor.drama.plugin.player.R
import com.torbedor.drama.plugin.player.scenekit.ui.video.scene.PlaySceneNavigator
import com.torbedor.drama.plugin.player.scenekit.utils.TimeUtils
import com.torbedor.drama.plugin.ui.activity.VideoActivity
import com.torbedor.drama.plugin.ui.toast.PlayPauseToast
import com.torbedor.drama.plugin.ui.viewmodel.VideoStatusVM
import com.torbedor.drama.plugin.utils.getDrawable
import com.torbedor.utils.HandlerUtil
import com.torbedor.utils.LOG
import com.torbedor.utils.Util
import com.torbedor.utils.extension.getDp

class PlayControlHView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet?,
    defStyle: Int = 0
) :
    FrameLayout(context, attributeSet, defStyle) {
    private var topRoot: ViewGroup? = null
    private var bottomRoot: ViewGroup? = null
    private var playStatusControl: ImageView? = null
    private var curDuration: TextView? = null
    private var duration: TextView? = null
    private var mediaSeekBar: MediaSeekBar? = null
    private var selectEpisode: OnSelectEpisode? = null
    private var onPlayControlClick: OnPlayControlClickListener? = null
    private var onNextEpisode: OnNextEpisodeListener? = null
    private var callBackListener: OnCallBackListener? = null
    private var onSeek: OnSeekListener? = null
    private var onSelectMultiple: OnSelectMultipleListener? = null
    private var statusBarHeight = 0
    private var definitionText: TextView? = null
    private var qualityTipText: TextView? = null
    private var qualitySelect: OnQualitySelectListener? = null
    private var progressText: TextView? = null
    private var allProgressText: TextView? = null
    private var progressInfoRoot: View? = null
    private var videoTitle: TextView? = null
    /**
     * Fallback padding used when Util.getStatusBarHeight reports 0.
     */
    private val DEFAULT_STATUS_BAR_HEIGHT = getDp(25f)
    /**
     * Serves both as the double-click window and as the delay before a single tap hides the
     * controls.
     */
    private val CLICK_INTERVAL_TIME: Long = 250
    /**
     * Set only on taps treated as a first click. With taps at 1000, 1100 and 1200 ms, the second
     * and third both count as double clicks against 1000, and a tap at 1300 starts over.
     */
    private var lastClickTime: Long = 0
    val qualityTipTv: TextView?
        get() = qualityTipText

    private fun initView() {
        // Inflated with the plugin context so plugin resources resolve. It has no parent until
        // addView at the end of initView.
        val rootView: View =
            LayoutInflater.from(RePlugin.getPluginContext())
                .inflate(R.layout.play_control_view, null)
        rootView.findViewById<View>(R.id.play_control_back).setOnClickListener {
            callBackListener?.onBack()
        }
        definitionText = rootView.findViewById(R.id.definition)
        definitionText?.setOnClickListener(OnClickListener { qualitySelect?.qualitySelect() })
        qualityTipText = rootView.findViewById(R.id.quality_tip_tv)
        rootView.findViewById<View>(R.id.select_episode).setOnClickListener {
            selectEpisode?.onSelectEpisode()
        }
        rootView.findViewById<ImageView>(R.id.next_episode).setOnClickListener {
            onNextEpisode?.onNextEpisode()
            PlaySceneNavigator.setFullScreen(context)
        }
        playStatusControl = rootView.findViewById(R.id.play_status_control)
        // The icon is flipped from the current status before the listener toggles playback, and
        // the observer then sets it again from the new value.
        playStatusControl?.setOnClickListener {
            if (VideoStatusVM.getVideoStatusVM()?.videoPlayStatus?.value == true) {
                playStatusControl?.setImageDrawable(getDrawable(R.drawable.play_start))
            } else if (VideoStatusVM.getVideoStatusVM()?.videoPlayStatus?.value == false) {
                playStatusControl?.setImageDrawable(getDrawable(R.drawable.play_pause))
            }
            onPlayControlClick?.onPlayControlClick()
        }
        topRoot = rootView.findViewById(R.id.top_root)
        bottomRoot = rootView.findViewById(R.id.bottom_root)
        progressText = rootView.findViewById(R.id.progress_text)
        allProgressText = rootView.findViewById(R.id.all_progress_text)
        progressInfoRoot = rootView.findViewById(R.id.progress_info)
        videoTitle = rootView.findViewById(R.id.video_title)
        curDuration = rootView.findViewById(R.id.play_control_curDuration)
        duration = rootView.findViewById(R.id.play_control_duration)
        mediaSeekBar = rootView.findViewById(R.id.play_control_seekBar)
        mediaSeekBar?.setProgressbarDrawable(false)
        mediaSeekBar?.setOnSeekListener(object : MediaSeekBar.OnUserSeekListener {
            // Shows the progress readout and hides everything except the seek bar while the user
            // drags.
            override fun onUserSeekStart(startPosition: Long) {
                progressInfoRoot?.setVisibility(View.VISIBLE)
                hideOrShowOtherView(View.GONE)
            }

            override fun onUserSeekPeeking(peekPosition: Long) {
                progressInfoRoot?.setVisibility(View.VISIBLE)
                progressText?.setText(TimeUtils.time2String(peekPosition))
                // Falls back to 0 when the seek bar is missing.
                allProgressText?.setText(TimeUtils.time2String(mediaSeekBar?.duration ?: 0))
            }

            override fun onUserSeekStop(startPosition: Long, seekToPosition: Long) {
                // The drop position is narrowed to Int before it reaches the seek listener.
                onSeek?.onSeek(seekToPosition.toInt())
                progressInfoRoot?.setVisibility(GONE)
                hideOrShowOtherView(View.VISIBLE)
            }
        })


        // A second click within the interval counts as a double click; a single click hides the controls after the delay
        setOnClickListener {
            val onClickTime = SystemClock.uptimeMillis()
            if (onClickTime - lastClickTime < CLICK_INTERVAL_TIME) {
                // Cancels the pending single-click hide so that a double click only toggles
                // playback.
                HandlerUtil.getCurrHandler()?.removeCallbacks(clickRunnable)
                doubleClick()
            } else {
                lastClickTime = onClickTime
                HandlerUtil.getCurrHandler()?.removeCallbacks(clickRunnable)
                // Hides the controls 250 ms later unless a second tap cancels this first.
                HandlerUtil.postDelay(CLICK_INTERVAL_TIME, clickRunnable)
            }
        }
        addView(rootView)
    }

    /**
     * The seek bar is skipped so it stays visible and keeps tracking the drag while its siblings
     * change.
     */
    private fun hideOrShowOtherView(visibility: Int) {
        topRoot?.setVisibility(visibility)
        bottomRoot?.let {
            for (index in 0 until it.childCount) {
                val child = it.getChildAt(index)
                if (child !is MediaSeekBar) {
                    child.setVisibility(visibility)
                }
            }
        }

    }

    /**
     * Lets the view be created from code with no attributes.
     */
    constructor(context: Context) : this(context, null)

    fun setQuality(text: String) {
        this.definitionText?.text = text
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
    }

    /**
     * Consumes every touch so taps do not reach the views beneath. super still runs so the click
     * listener fires.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        super.onTouchEvent(event)
        return true
    }

    /**
     * Posting 1 to showCoinFloat here pairs with clickRunnable posting 0 when the controls hide.
     */
    fun show() {
        visibility = View.VISIBLE
        VideoStatusVM.getVideoStatusVM()?.showCoinFloat?.postValue(1)
        scheduleAutoHide()
        PlaySceneNavigator.setFullScreenWithStatusBar(context)
        // A value of 0 means the padding has not been computed yet, so the top bar gets its
        // status-bar padding once, on the first show from an Activity context.
        if (statusBarHeight == 0 && context is Activity) {
            statusBarHeight = Util.getStatusBarHeight()
            if (statusBarHeight == 0) {
                statusBarHeight = DEFAULT_STATUS_BAR_HEIGHT.toInt()
            }
            topRoot?.setPadding(0, statusBarHeight, 0, 0)
        }
    }

    private fun scheduleAutoHide() {
        // When hidden or paused, any pending auto-hide is cancelled. While playing, the controls
        // hide 5000 ms after the latest call.
        if (visibility == GONE) {
            HandlerUtil.getCurrHandler()?.removeCallbacks(clickRunnable)
        } else if (VideoStatusVM.getVideoStatusVM()?.videoPlayStatus?.value == true) {
            HandlerUtil.getCurrHandler()?.removeCallbacks(clickRunnable)
            HandlerUtil.postDelay(5000, clickRunnable)
        } else {
            HandlerUtil.getCurrHandler()?.removeCallbacks(clickRunnable)
        }
    }

    /**
     * Shared by the single-tap path and the auto-hide timer. It hides the overlay, returns to full
     * screen without the status bar and clears the coin float.
     */
    var clickRunnable: Runnable = Runnable {
        hide()
        PlaySceneNavigator.setFullScreen(context)
        VideoStatusVM.getVideoStatusVM()?.showCoinFloat?.postValue(0)
    }

    /**
     * Because visibility is now GONE, scheduleAutoHide cancels any pending hide.
     */
    fun hide() {
        visibility = View.GONE
        scheduleAutoHide()
    }

    /**
     * The toast appears only when playback is currently on, that is, when this double click is
     * about to pause.
     */
    fun doubleClick(){
        if (VideoStatusVM.getVideoStatusVM()?.videoPlayStatus?.value == true) {
            PlayPauseToast(context).show()
        }
        onPlayControlClick?.onPlayControlClick()
    }

    fun setSeekBarProgress(duration: Long, currentPosition: Long) {
        mediaSeekBar?.setDuration(duration)
        mediaSeekBar?.setCurrentPosition(currentPosition)
    }

    fun setDuration(curDuration: String, duration: String) {
        this.curDuration?.text = curDuration
        // The duration text is rewritten only when it changes. A missing duration view leaves it
        // untouched.
        if (this.duration?.text != null && this.duration?.text != duration) {
            this.duration?.text = duration
        }
    }

    fun setOnCallBackListener(callBackListener: OnCallBackListener) {
        this.callBackListener = callBackListener
    }

    fun setOnQualitySelectListener(qualitySelect: OnQualitySelectListener) {
        this.qualitySelect = qualitySelect
    }

    fun setOnSelectEpisode(selectEpisode: OnSelectEpisode) {
        this.selectEpisode = selectEpisode
    }

    fun setOnPlayControlClickListener(clickListener: OnPlayControlClickListener) {
        onPlayControlClick = clickListener
    }

    fun setOnNextEpisodeListener(listener: OnNextEpisodeListener) {
        onNextEpisode = listener
    }

    fun setOnSeekListener(seekListener: OnSeekListener) {
        onSeek = seekListener
    }

    fun setOnSelectMultipleListener(listener: OnSelectMultipleListener) {
        onSelectMultiple = listener
    }

    fun setTitle(title: String) {
        LOG.D("PlayControlHView", "title : $title")
        videoTitle?.text = title
    }

    interface OnCallBackListener {
        fun onBack()
    }

    interface OnQualitySelectListener {
        fun qualitySelect()
    }

    interface OnSelectEpisode {
        fun onSelectEpisode()
    }

    interface OnPlayControlClickListener {
        fun onPlayControlClick()
    }

    interface OnNextEpisodeListener {
        fun onNextEpisode()
    }

    interface OnSeekListener {
        fun onSeek(seekToPosition: Int)
    }

    interface OnSelectMultipleListener {
        fun onSelectMultiple()
    }

    /**
     * Removing the observer first keeps it registered at most once across repeated attaches. It is
     * bound to the activity lifecycle.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (context is VideoActivity) {
            VideoStatusVM.getVideoStatusVM()?.videoPlayStatus?.removeObserver(observer)
            VideoStatusVM.getVideoStatusVM()?.videoPlayStatus?.observe(
                context as VideoActivity,
                observer
            )
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (context is VideoActivity) {
            VideoStatusVM.getVideoStatusVM()?.videoPlayStatus?.removeObserver(observer)
        }
    }

    /**
     * true means playing and shows the pause icon. Rescheduling makes a pause cancel auto-hide and
     * a resume restart the 5000 ms timer.
     */
    var observer: Observer<Boolean> = Observer {
        if (it) {
            playStatusControl?.setImageDrawable(getDrawable(R.drawable.play_pause))
        } else {
            playStatusControl?.setImageDrawable(getDrawable(R.drawable.play_start))
        }
        scheduleAutoHide()
    }

    /**
     * Kotlin runs initializers in declaration order, so placing init last ensures every field,
     * including clickRunnable and observer, is set before initView runs.
     */
    init {
        initView()
    }
}
