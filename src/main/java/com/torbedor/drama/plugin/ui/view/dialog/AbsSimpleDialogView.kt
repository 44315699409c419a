/*
 * Base for simple list dialogs that show a close button and a RecyclerView, then place the dialog
 * window by orientation. initView binds the three views from the layout that the subclass supplies
 * through getLayoutId. onDialogSet takes the built dialog, hides the title text views and makes
 * the window a right-side panel in landscape or a bottom sheet otherwise. The selected id lives in
 * the companion, so all instances share one value.
 */
package com.torbedor.drama.plugin.ui.view.dialog

import android.content.Context
import android.content.pm.ActivityInfo
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.FitWindowsLinearLayout
import androidx.core.view.get
import androidx.recyclerview.widget.RecyclerView

import com.torbedor.drama.plugin.player.R
import com.torbedor.drama.plugin.utils.Util
import com.torbedor.utils.LOG

abstract class AbsSimpleDialogView(context: Context) : BaseDialogView(context) {
    companion object {
    /**
     * Shared by every instance of every subclass; it starts at -1, and subclasses compare against
     * it and scroll to it.
     */
    var mSelectedId = -1 //当前选中
    }

    protected lateinit var mParentView: View
    protected lateinit var mCloseIv: ImageView
    protected lateinit var mRecyclerView: RecyclerView
    override fun initView(contentView: View) {
        mParentView = contentView.findViewById(R.id.rl_view)
        mCloseIv = contentView.findViewById(R.id.close_iv)
        mRecyclerView = contentView.findViewById(R.id.recyclerView)
        mCloseIv.setOnClickListener { dismiss() }
    }


    override fun onDialogSet(dialog: BaseDialog?) {
        dialog?.setCanceledOnTouchOutside(true)
        val window = dialog?.window
        val lp = window?.attributes
        try {
            // Every TextView child of the grandparent is hidden, but only when that grandparent is
            // a FitWindowsLinearLayout. Any exception while walking the tree is logged, and the
            // window setup below still runs.
            if (parent.parent is FitWindowsLinearLayout) {
                val parent = parent.parent as ViewGroup
                for (i in 0 until parent.childCount) {
                    if (parent[i] is TextView) {
                        parent[i].visibility = View.GONE
                    }
                }
            }
        } catch (e: Exception) {
            LOG.e(e)
        }

        if (isHor()) {
            window?.setGravity(Gravity.RIGHT)
            lp?.height = WindowManager.LayoutParams.MATCH_PARENT
            // Landscape gets full height, a width of 320 dp, docking on the right and a slide-in
            // from the right.
            lp?.width = Util.dipToPixel2(320)
            window?.attributes = lp
            window?.setWindowAnimations(R.style.dialog_anim_right)
        } else {
            window?.setGravity(Gravity.BOTTOM)
            lp?.width = WindowManager.LayoutParams.MATCH_PARENT
            lp?.height = WindowManager.LayoutParams.WRAP_CONTENT
            window?.setWindowAnimations(R.style.dialog_anim_bottom)
        }



        // Writing the attributes back here is what applies the portrait width and height, because
        // the portrait branch only sets them on lp.
        window?.attributes = lp
    }

    /**
     * True only for the exact landscape constant; any other orientation value counts as not
     * horizontal.
     */
    fun isHor(): Boolean {
        return orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
    }

    abstract override fun getLayoutId(): Int


}
