/*
 * Full-screen tap layer that seeks back or forward by 10000 position units. The rewind and forward
 * views both call rewindOrForWard. That method reads the current position, and for forward the
 * duration too, from shared block data, clamps the target to between 0 and the duration, and posts
 * it to the view model's seek live data. The layer hides while the seek bar is dragged and shows
 * again when dragging ends. RewindOrForWardTimerTask calls the same method from a timer, which
 * postValue allows from any thread.
 */
package com.torbedor.drama.plugin.player.scenekit.ui.video.scene.shortvideo.block

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout

import com.fengyi.ui.block.LightFragment
import com.qihoo360.replugin.RePlugin
import com.torbedor.drama.plugin.player.R
import com.torbedor.drama.plugin.ui.viewmodel.VideoStatusVM

import kotlin.math.max
import kotlin.math.min

class FastRewindAndForwardView: LightFragment() {
    private var fastRewindView: View? = null
    private var fastForwardView: View? = null
    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup): View {
        return LayoutInflater.from(RePlugin.getPluginContext()).inflate(R.layout.layout_fast_rewind_forward, null)
    }

    override fun onViewCreated() {
        super.onViewCreated()

        // Fills the whole of constraint_root so the two tap views can cover the player area.
        val layoutParams = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        layoutParams.startToStart = R.id.constraint_root
        layoutParams.topToTop = R.id.constraint_root
        mView.layoutParams = layoutParams
        fastRewindView = mView.findViewById(R.id.fast_rewind_view)
        fastForwardView = mView.findViewById(R.id.fast_forward_view)

        fastRewindView?.setOnClickListener{
            rewindOrForWard(false)
        }
        fastForwardView?.setOnClickListener{
            rewindOrForWard(true)
        }
        getObservable("seekbar_drag", Boolean::class.java).subscribe {
            if(it){
                mView.visibility = View.GONE
            }else{
                mView.visibility = View.VISIBLE
            }
        }
    }

    internal fun rewindOrForWard(isForward: Boolean) {
        val seekBarPosition = when (isForward) {
            true -> {
                // Both keys default to 0L when unset; casting through Number accepts stored Int or
                // Long values alike.
                val currentPosition = (getData("seekbar_current_position", 0L) as Number).toLong()
                val duration = (getData("seekbar_duration", 0L) as Number).toLong()
                // Example: at 95000 with duration 100000, forward gives min(105000, 100000) =
                // 100000; an unset duration of 0 pins every forward target to 0.
                min(currentPosition + 10000, duration)
            }
            false -> {
                val currentPosition = (getData("seekbar_current_position", 0L) as Number).toLong()
                // Example: at 4000, rewind gives max(-6000, 0) = 0.
                max(currentPosition - 10000, 0L)
            }
        }
        // The target is narrowed to Int before posting.
        VideoStatusVM.getVideoStatusVM(context)?.onSeekLiveData?.postValue(seekBarPosition.toInt())
    }
}
