/*
 * Bottom sheet callbacks where the slide and state hooks have empty defaults and the rest must be
 * implemented.
 */
package com.torbedor.drama.plugin.ui.listener

import android.view.View

interface IBottomSlide {
    fun onSliding(bottomSheet: View, slideOffset: Float) {}
    fun onSlideStateChanged(newState: Int) {}
    fun onBottomSheetResume()
    fun onStartDismiss()
    fun onStartShow()
}
