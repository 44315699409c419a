/*
 * Progress label block that appears while the seek bar is being dragged. onViewCreated places the
 * view, looks up its two text views and then subscribes to two keys. "seekbar_drag" toggles
 * visibility, and "seekbar_drag_info" carries a Pair whose first and second values become the
 * current and total progress text.
 */
package com.torbedor.drama.plugin.player.scenekit.ui.video.scene.shortvideo.block

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.fengyi.ui.block.LightFragment
import com.qihoo360.replugin.RePlugin
import com.torbedor.drama.plugin.player.R
import com.torbedor.ui.smartrefresh.util.SmartUtil

class DragSeekBarLFragment: LightFragment() {
   private var progressText: TextView? = null
    private var allProgressText: TextView? = null
    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup): View {
        return LayoutInflater.from(RePlugin.getPluginContext()).inflate(R.layout.layout_drag_seek_bar, null)
    }

    override fun onViewCreated() {
        super.onViewCreated()
        // Width wraps content and both start and end are constrained to constraint_root, which
        // centres the label horizontally; it sits 110 dp above the bottom and is 37 dp tall.
        val layoutParams = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, SmartUtil.dp2px(37f))
        layoutParams.bottomToBottom = R.id.constraint_root
        layoutParams.startToStart = R.id.constraint_root
        layoutParams.endToEnd = R.id.constraint_root
        layoutParams.bottomMargin = SmartUtil.dp2px(110f)
        mView.layoutParams = layoutParams

        progressText = mView.findViewById(R.id.progress_text)
        allProgressText = mView.findViewById(R.id.all_progress_text)
        initObserve()

    }

    private fun initObserve() {
        getObservable("seekbar_drag", Boolean::class.java).subscribe{
            if(it){
                mView.visibility = View.VISIBLE
            }else{
                mView.visibility = View.GONE
            }
        }
        getObservable("seekbar_drag_info", Pair::class.java).subscribe {
            // Any value type is accepted and shown through toString, so the published values need
            // to be formatted already.
            progressText?.text = it.first.toString()
            allProgressText?.text = it.second.toString()

        }
    }
}
