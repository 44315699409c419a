/*
 * Shows the video source layout inflated from the plugin context, and hides it whenever the shared
 * "seekbar_drag" key is true.
 */
package com.torbedor.drama.plugin.player.scenekit.ui.video.scene.shortvideo.block

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.fengyi.ui.block.LightFragment
import com.qihoo360.replugin.RePlugin
import com.torbedor.drama.plugin.player.R

class VideoSourceLFragment : LightFragment() {


    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup): View {
        val content = RePlugin.getPluginContext()
        val view = LayoutInflater.from(content).inflate(R.layout.layout_video_source, null)
        return view
    }


    override fun onViewCreated() {
        super.onViewCreated()
        // Shown again as soon as dragging reports false.
        getObservable("seekbar_drag", Boolean::class.java).subscribe {
            if (it) mView.visibility=View.GONE
            else mView.visibility=View.VISIBLE
        }
    }
}
