/*
 * Drives one floating view shown through a dialog wrapper that is tied to an activity. with() must
 * run first: it builds the wrapper and registers a lifecycle observer. Later calls show or hide
 * the float. hide() releases the view and drops every reference, and the observer also calls it
 * when the activity is destroyed.
 */
package com.torbedor.drama.plugin.ui.view.floatView.floatManager

import android.content.res.Configuration
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.torbedor.drama.plugin.ui.dialog.FloatDialogWrapper
import com.torbedor.drama.plugin.ui.view.floatView.BaseFloatView

class FloatManager {

    private var orientation: Int = Configuration.ORIENTATION_PORTRAIT
    private var floatDialogWrapper: FloatDialogWrapper? = null
    private var mActivity: FragmentActivity? = null
    private var mFloatView: BaseFloatView? = null
    /**
     * Builds the wrapper with the orientation from the last show() call, or portrait if show() has
     * not been called yet.
     */
    fun with(activity: FragmentActivity, floatView: BaseFloatView?): FloatManager {
        floatDialogWrapper = FloatDialogWrapper().initDialog(activity, floatView, orientation)
        mActivity = activity
        mFloatView = floatView
        addLifecycle(activity)
        return this
    }

    fun setClick(listener: BaseFloatView.OnFloatClickListener): FloatManager {
        mFloatView?.setOnFloatClickListener(listener)
        return this
    }

    fun show(orientation: Int): FloatManager? {
        this.orientation = orientation
        // The orientation is stored even without a view, so a later with() builds the wrapper with
        // it. A null return tells the caller that nothing was shown.
        if (mFloatView == null) {
            return null
        }
        floatDialogWrapper?.show(orientation)
        return this
    }

    /**
     * 临时隐藏悬浮框
     */
    fun tempHide(orientation: Int) {
        // Only non-portrait orientations hide the float here, so a portrait call leaves it
        // visible. tempForceHide() skips this check.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            return
        }
        floatDialogWrapper?.tempHide()
    }

    fun tempForceHide() {
        floatDialogWrapper?.tempHide()
    }

    private fun addLifecycle(activity: FragmentActivity?) {
        activity?.lifecycle?.addObserver(mLifecycleEventObserver)
    }

    private val mLifecycleEventObserver = LifecycleEventObserver { source, event ->
        if (event == Lifecycle.Event.ON_DESTROY) {
            hide()
        }
    }

    fun hide() {
        // The wrapper is dismissed only while a view is held, so a repeated hide() does not touch
        // the wrapper.
        if (mFloatView != null) {
            floatDialogWrapper?.dismiss()
        }
        mFloatView?.release()
        mFloatView = null
        // After the observer is removed and the references are cleared, show() returns null until
        // with() is called again.
        mActivity?.lifecycle?.removeObserver(mLifecycleEventObserver)
        mActivity = null
        floatDialogWrapper = null
    }
}
