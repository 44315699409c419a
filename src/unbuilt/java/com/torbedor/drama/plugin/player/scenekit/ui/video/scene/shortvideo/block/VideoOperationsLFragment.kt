/*
 * Builds the short-video operation bar with a play/pause toggle, next episode, episode picker,
 * speed and definition buttons. It reads and writes shared values through getData/putData and
 * reacts to keys through getObservable. The speed and definition buttons only put request keys,
 * and their labels change when the matching result keys are published. The play icon follows
 * VideoStatusVM's videoPlayStatus, which is observed only while the view is attached inside a
 * VideoActivity.
 */
package com.torbedor.drama.plugin.player.scenekit.ui.video.scene.shortvideo.block

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import com.fengyi.ui.block.LightFragment
import com.zalnera.sdk.pplibrary.mobile.player.PlayerBridge
import com.qihoo360.replugin.RePlugin
import com.torbedor.drama.plugin.app.LocalParam
import com.torbedor.drama.plugin.player.R
import com.torbedor.drama.plugin.player.scenekit.data.model.VideoItem
import com.torbedor.drama.plugin.player.scenekit.ui.video.scene.PlaySceneNavigator
import com.torbedor.drama.plugin.player.scenekit.utils.MenuUtil
import com.torbedor.drama.plugin.ui.activity.VideoActivity
import com.torbedor.drama.plugin.ui.viewmodel.VideoStatusVM
import com.torbedor.drama.plugin.utils.AudioFocusManager
import com.torbedor.drama.plugin.utils.getDrawable
import com.torbedor.tv.ChooseBean
import com.torbedor.tv.bean.IntroduceBean
import com.torbedor.utils.livedatabus.LiveDataBus

class VideoOperationsLFragment : LightFragment() {


    private var doubleSpeedText :TextView?=null
    private var definitionText :TextView ?=null
    private var playStatusControl:ImageView?=null

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup): View {
        val content = RePlugin.getPluginContext()
        // Inflates from the RePlugin plugin context rather than the supplied inflater, with no
        // parent.
        val view = LayoutInflater.from(content).inflate(R.layout.layout_video_operations, null)
        return view
    }


    override fun onViewCreated() {
        super.onViewCreated()



        initPlayStatusControl()
        playStatusControl = mView.findViewById(R.id.play_status_control)
        val nextEpisode = mView.findViewById<ImageView>(R.id.next_episode)
        nextEpisode.setOnClickListener {
           ( getData(VideoItem::class.java)?.let {
                // Requests the episode after the current one, e.g. orderId 5 posts ChooseBean(6,
                // "", ""), and then switches to full screen.
                LiveDataBus.get().with(LocalParam.selectEpisode)
                    .postValue(ChooseBean(it.orderId + 1,"","") )

                PlaySceneNavigator.setFullScreen(context)
            })
        }

        initDoubleSpeedView()
        initDefinitionView()

        // Hides the whole bar while the seek bar is being dragged and shows it again when dragging
        // ends.
        getObservable("seekbar_drag", Boolean::class.java).subscribe {
            if (it) mView.visibility=View.GONE
            else mView.visibility=View.VISIBLE
        }

        mView.findViewById<View>(R.id.select_episode).setOnClickListener {
            val menuUtil = getData(MenuUtil::class.java)
            val introduceBean = getData(IntroduceBean::class.java)
            val videoData = getData(VideoItem::class.java)
            // The picker opens only when the menu, introduce data and current video are all
            // present; otherwise the tap does nothing.
            if(menuUtil != null && introduceBean != null && videoData != null){
                menuUtil.enterHChoose(introduceBean.current_count,videoData.orderId)
            }

        }


        // Ties the play-state observer to window attachment, using the activity as lifecycle
        // owner. Removing it before observing keeps a re-attach from registering it twice.
        mView.addOnAttachStateChangeListener(object: View.OnAttachStateChangeListener{
            override fun onViewAttachedToWindow(v: View) {
                if(context is VideoActivity){
                    VideoStatusVM.getVideoStatusVM()?.videoPlayStatus?.removeObserver(observer)
                    VideoStatusVM.getVideoStatusVM()?.videoPlayStatus?.observe(context as VideoActivity,observer)

                }

            }

            override fun onViewDetachedFromWindow(v: View) {
                if(context is VideoActivity){
                    VideoStatusVM.getVideoStatusVM()?.videoPlayStatus?.removeObserver(observer)

                }
            }
        })

    }
    /**
     * Kept as a single instance so that removeObserver can find the same object that was
     * registered.
     */
    var observer = Observer<Boolean>{ value ->
        if(value) { //true 为播放中，显示暂停图标
            playStatusControl?.setImageDrawable(getDrawable(R.drawable.play_pause))
        }else { //false 为暂停，显示播放图标
            playStatusControl?.setImageDrawable(getDrawable(R.drawable.play_start))
        }
    }

    private fun initDoubleSpeedView() {
        doubleSpeedText = mView.findViewById(R.id.select_play_speed)
        // Shows the last published speed label, or the "倍速" placeholder if none was published.
        doubleSpeedText?.text=getData(DOUBLE_SPEED_RESULT_EVENT,"倍速")
        doubleSpeedText?.setOnClickListener {
            // Only raises a request; the new label arrives through DOUBLE_SPEED_RESULT_EVENT.
            putData("speed_select_event",true)
        }

        getObservable(DOUBLE_SPEED_RESULT_EVENT, String::class.java).subscribe {
            doubleSpeedText?.text=it
        }
    }

    private fun initDefinitionView() {
        definitionText = mView.findViewById(R.id.definition)
        // Defaults to 1, which getQualityString maps to "高清" through its else branch.
        definitionText?.text = getQualityString(getData("player_curr_ft",1))
        definitionText?.setOnClickListener {
            putData("quality_select",true)
        }

        getObservable("player_curr_ft", Int::class.java).subscribe {
            definitionText?.text = getQualityString(it)
        }

    }

    private fun initPlayStatusControl() {

        playStatusControl = mView.findViewById(R.id.play_status_control)
        // A null status leaves the layout's default icon in place.
        if(VideoStatusVM.getVideoStatusVM()?.videoPlayStatus?.value==true){
            playStatusControl?.setImageDrawable(getDrawable(R.drawable.play_pause))
        }else if(VideoStatusVM.getVideoStatusVM()?.videoPlayStatus?.value==false){
            playStatusControl?.setImageDrawable(getDrawable(R.drawable.play_start))
        }
        playStatusControl?.setOnClickListener {
            // The icon is swapped from the current status before the player is asked to toggle.
            if(VideoStatusVM.getVideoStatusVM()?.videoPlayStatus?.value==true){
                playStatusControl?.setImageDrawable(getDrawable(R.drawable.play_start))
            }else if(VideoStatusVM.getVideoStatusVM()?.videoPlayStatus?.value==false){
                playStatusControl?.setImageDrawable(getDrawable(R.drawable.play_pause))
            }
            // 获取播放器状态
            pauseOrResume()

        }


        // Any value on this key toggles playback; the Boolean itself is ignored.
        getObservable(VIDEO_PAUSE_OR_RESUME_EVENT, Boolean::class.java).subscribe {
            pauseOrResume()
        }
    }

    private fun pauseOrResume() {
        val playerBridge = getData(PlayerBridge::class.java) ?: return
        val status = getData("video_play_status", 0)
        // 状态未达到可播放时不处理
        if (status < 3) return
        // Chooses pause or resume from the player's own isPlaying flag, not from VideoStatusVM.
        if (playerBridge.isPlaying) {
            pausePlayback(playerBridge)
        } else {
            resumePlayback(playerBridge)
        }
    }

    /**
     * 暂停播放（PAUSED）
     */
    private fun pausePlayback(playerBridge: PlayerBridge?) {
        playerBridge?.pause()
    }

    /**
     * 恢复播放（RESUMED）
     */
    private fun resumePlayback(playerBridge: PlayerBridge?) {
        if (playerBridge != null) {
            playerBridge.resume()
            // Audio focus is requested only after playback has resumed.
            AudioFocusManager.getInstance().requestAudioFocus()
        }
    }

    private fun getQualityString(ft: Int): String {
        // Maps a definition code to its label: 0, 2, 3 and 4 have their own labels, and every
        // other code, such as 1 or 5, gives "高清".
        return when (ft) {
            0 -> "流畅"
            2 -> "超清"
            3 -> "蓝光"
            4 -> "原画"
            else -> "高清"
        }
    }

    companion object {
        /**
         * These keys must match the publishers' strings exactly, including the double underscore.
         */
        const val DOUBLE_SPEED_RESULT_EVENT = "double_speed__result"
        const val VIDEO_PAUSE_OR_RESUME_EVENT: String = "video_pause_or_resume"
    }

}
