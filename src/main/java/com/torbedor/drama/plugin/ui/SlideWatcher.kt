package com.torbedor.drama.plugin.ui

import android.view.View
import com.torbedor.drama.plugin.ui.listener.IBottomSlide

/**
 * Process-wide listener registry; listeners stay registered until removeListener is called.
 */
object SlideWatcher {

    var mListeners = ArrayList<IBottomSlide>()

    /**
     * Duplicates are ignored, so each listener receives an event once. Events go out in
     * registration order.
     */
    fun addListener(listener: IBottomSlide) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener)
        }
    }

    fun removeListener(listener: IBottomSlide) {
        mListeners.remove(listener)
    }

    fun notifySlideStateChanged(newState: Int) {
        mListeners.forEach {
            it.onSlideStateChanged(newState)
        }
    }

    fun notifySliding(bottomSheet: View, slideOffset: Float) {
        // A copy, since a listener may remove itself while sliding.
        mListeners.toList().forEach {
            it.onSliding(bottomSheet, slideOffset)
        }
    }

    fun notifyStartDismiss() {
        mListeners.forEach {
            it.onStartDismiss()
        }
    }

    fun notifyOnResume() {
        mListeners.forEach {
            it.onBottomSheetResume()
        }
    }

    fun notifyStartShow() {
        mListeners.forEach {
            it.onStartShow()
        }
    }
}
