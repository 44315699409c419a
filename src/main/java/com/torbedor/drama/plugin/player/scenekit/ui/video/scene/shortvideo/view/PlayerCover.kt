/*
 * A FrameLayout that, when constructed, inflates the play_h_cover layout and keeps its ImageView
 * in playHCover so callers can load a cover picture into it. setImage switches the view to
 * VISIBLE.
 */
package com.torbedor.drama.plugin.player.scenekit.ui.video.scene.shortvideo.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.qihoo360.replugin.RePlugin
import com.torbedor.drama.plugin.player.R

class PlayerCover : FrameLayout {
    /**
     * Null until initView runs in the constructor, and afterwards whatever findViewById returned
     * for play_h_cover.
     */
    var playHCover: ImageView? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)
    /**
     * The other two constructors delegate here, so the layout is inflated once per instance.
     */
    constructor(context: Context, attributeSet: AttributeSet?, defStyle: Int) : super(
        context, attributeSet, defStyle
    ) {
        initView()
    }

    private fun initView() {
        // The layout is inflated with the plugin's context so its resources resolve
        val view: View = LayoutInflater.from(RePlugin.getPluginContext())
            .inflate(R.layout.play_h_cover, null)
        playHCover = view.findViewById(R.id.play_h_cover)
        addView(view)
    }


    fun setImage(url: String) {
        visibility = VISIBLE
    }
}
