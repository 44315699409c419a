/*
 * Bottom bar container of the horizontal player controls. It is a block group that inflates its
 * layout from the plugin context and, once created, spans the full width at 128 dp high, pinned to
 * the bottom and start of constraint_root. It has no state or event handling of its own.
 */
package com.torbedor.drama.plugin.player.scenekit.ui.video.scene.shortvideo.block

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout

import com.fengyi.ui.block.LightFragmentGroup
import com.qihoo360.replugin.RePlugin
import com.torbedor.drama.plugin.player.R
import com.torbedor.ui.smartrefresh.util.SmartUtil

class PlayerControlHBottomLFragment: LightFragmentGroup() {

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup): View {
        return LayoutInflater.from(RePlugin.getPluginContext()).inflate(R.layout.layout_play_control_h_btoom, null)
    }

    override fun onViewCreated() {
        super.onViewCreated()
        val layoutParams = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SmartUtil.dp2px(128f))
        layoutParams.bottomToBottom = R.id.constraint_root
        layoutParams.startToStart = R.id.constraint_root
        mView.layoutParams = layoutParams
    }
}
