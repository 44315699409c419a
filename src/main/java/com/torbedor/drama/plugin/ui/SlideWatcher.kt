/*
 * Keeps one shared list of IBottomSlide listeners and relays each bottom-sheet event to every
 * listener in the order they were added. Listeners stay registered until removeListener is called.
 */
package com.torbedor.drama.plugin.ui

import android.view.View
import com.torbedor.drama.plugin.ui.listener.IBottomSlide

object SlideWatcher {

    var mListeners = ArrayList<IBottomSlide>()

    fun addListener(listener: IBottomSlide) {
        // Duplicates are ignored by an equals check, so a listener added twice is still notified
        // only once per event.
        if (!mListeners.contains(listener)) {
            mListeners.add(listener)
        }
    }

    fun removeListener(listener: IBottomSlide) {
        mListeners.remove(listener)
    }

    /**
     * Unlike notifySliding and notifyStartDismiss, this loop and the resume and show loops walk
     * the live list, so their listeners must not add or remove listeners inside the callback.
     */
    fun notifySlideStateChanged(newState: Int) {
        mListeners.forEach {
            it.onSlideStateChanged(newState)
        }
    }

    // Over a copy: a listener may remove itself from inside (MenuUtil does).
    fun notifySliding(bottomSheet: View, slideOffset: Float) {
        mListeners.toList().forEach {
            it.onSliding(bottomSheet, slideOffset)
        }
    }

    fun notifyStartDismiss() {
        mListeners.toList().forEach {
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
