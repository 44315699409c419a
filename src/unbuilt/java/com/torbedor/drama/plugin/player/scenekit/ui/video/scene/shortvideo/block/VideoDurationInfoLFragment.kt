/*
 * Shows playback time and a seek bar, carrying data both into and out of the view through keyed
 * events. String events set the current and total time labels, and Long events set the seek bar's
 * duration and position. User drags flow outward: seek start and stop publish a dragging flag, and
 * each peek publishes formatted peek and total times. The final position goes to the video status
 * view model. The views are found in onViewCreated, so the layout must already be inflated when
 * the subscriptions are made.
 */
package com.torbedor.drama.plugin.player.scenekit.ui.video.scene.shortvideo.block

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.fengyi.ui.block.LightFragment
import com.qihoo360.replugin.RePlugin
import com.torbedor.drama.plugin.player.R
import com.torbedor.drama.plugin.player.scenekit.ui.video.scene.shortvideo.view.MediaSeekBar
import com.torbedor.drama.plugin.player.scenekit.utils.TimeUtils
import com.torbedor.drama.plugin.ui.viewmodel.VideoStatusVM

/**
 * Description: 视频时长信息
 */
class VideoDurationInfoLFragment : LightFragment() {

    private var curDuration: TextView? = null
    private var duration: TextView? = null

    private var mediaSeekBar: MediaSeekBar? = null

    companion object {
        const val DURATION_TOTAL_EVENT = "duration_total"
        const val DURATION_CHANGE_EVENT = "duration_change"
        const val SEEKBAR_DURATION_EVENT = "seekbar_duration"
        const val SEEKBAR_CURRENT_POSITION_EVENT = "seekbar_current_position"
        const val SEEKBAR_DRAG_EVENT = "seekbar_drag"
        const val SEEKBAR_DRAG_INFO_EVENT = "seekbar_drag_info"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): View {
        // Inflates with the plugin's context instead of the supplied inflater so that plugin
        // resources resolve, and the view is not attached to parent.
        return LayoutInflater.from(RePlugin.getPluginContext())
            .inflate(R.layout.layout_video_duraion_info, null)
    }

    override fun onViewCreated() {
        super.onViewCreated()
        curDuration = mView.findViewById(R.id.play_control_curDuration)
        duration = mView.findViewById(R.id.play_control_duration)
        mediaSeekBar = mView.findViewById(R.id.play_control_seekBar)
        mediaSeekBar?.setProgressbarDrawable(false)
        mediaSeekBar?.setOnSeekListener(object : MediaSeekBar.OnUserSeekListener {
            override fun onUserSeekStart(startPosition: Long) {
                putData(SEEKBAR_DRAG_EVENT, true)
            }

            override fun onUserSeekPeeking(peekPosition: Long) {
                // If the seek bar is missing, the total time is formatted from 0.
                putData(SEEKBAR_DRAG_INFO_EVENT, Pair(TimeUtils.time2String(peekPosition), TimeUtils.time2String(mediaSeekBar?.duration ?: 0)))
            }

            override fun onUserSeekStop(startPosition: Long, seekToPosition: Long) {
                // The Long seek target is converted to Int before posting, and nothing is posted
                // if no view model is returned.
                VideoStatusVM.getVideoStatusVM(context)?.onSeekLiveData?.postValue(seekToPosition.toInt())
                putData(SEEKBAR_DRAG_EVENT, false)
            }
        })
        getObservable(DURATION_CHANGE_EVENT, String::class.java).subscribe {
            curDuration?.text = it
        }
        getObservable(DURATION_TOTAL_EVENT, String::class.java).subscribe {
            // The label changes only when its text differs from the new value. If the label view
            // is missing, the event is ignored.
            if (duration?.text != null &&
                !duration?.text!!.equals(it)
            ) {
                duration?.text = it
            }
        }

        getObservable(SEEKBAR_DURATION_EVENT, Long::class.java).subscribe {
            // The seek bar duration is assigned only when the value changes, which skips redundant
            // updates for repeated events.
            if (mediaSeekBar?.duration != it) {
                mediaSeekBar?.duration = it
            }
        }
        getObservable(SEEKBAR_CURRENT_POSITION_EVENT, Long::class.java).subscribe {
            mediaSeekBar?.setCurrentPosition(it)
        }
    }
}
