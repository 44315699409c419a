/*
 * Root container block for the horizontal player controls, driven by two keyed events from the
 * block framework. A true "play_control_h_show" event shows the root view, posts 1 to the
 * coin-float live data and requests full screen with the status bar, while false only hides the
 * view. A "double_click" event runs doubleClick, which shows a pause toast when the video is
 * playing and then puts the pause-or-resume request.
 */
package com.torbedor.drama.plugin.player.scenekit.ui.video.scene.shortvideo.block

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.fengyi.ui.block.LightFragmentGroup
import com.qihoo360.replugin.RePlugin
import com.torbedor.drama.plugin.player.R
import com.torbedor.drama.plugin.player.scenekit.ui.video.scene.PlaySceneNavigator
import com.torbedor.drama.plugin.ui.toast.PlayPauseToast
import com.torbedor.drama.plugin.ui.viewmodel.VideoStatusVM

class ConstraintLayoutRootLFragment(var parent: View): LightFragmentGroup() {
    companion object{
        const val PLAY_CONTROL_H_SHOW = "play_control_h_show"
        const val DOUBLE_CLICK_EVENT = "double_click"
    }
    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup): View {
        // Inflates with the RePlugin plugin context so the plugin's own layout resources resolve;
        // the view is not attached to parent here.
        return LayoutInflater.from(RePlugin.getPluginContext()).inflate(R.layout.layout_constrain_root, null)
    }

    override fun onViewCreated() {
        super.onViewCreated()
        getObservable(PLAY_CONTROL_H_SHOW, Boolean::class.java).subscribe{
            if(it){
                mView.visibility = View.VISIBLE
                VideoStatusVM.getVideoStatusVM()?.showCoinFloat?.postValue(1)
                PlaySceneNavigator.setFullScreenWithStatusBar(context)
            }else{
                mView.visibility = View.GONE
            }
        }
       //双击
        getObservable(DOUBLE_CLICK_EVENT, Boolean::class.java).subscribe {
            doubleClick()
        }
    }

    /**
     * 双击
     */
    private fun doubleClick() {
        // A missing view model or a null status counts as not playing, so no toast is shown.
        val isPlaying = VideoStatusVM.getVideoStatusVM()?.videoPlayStatus?.value == true
        if(isPlaying) {
            PlayPauseToast(context).show()
        }
        // Put on every double click whatever the state, always with true, so the key carries no
        // direction.
        putData("video_pause_or_resume", true)

    }
}
