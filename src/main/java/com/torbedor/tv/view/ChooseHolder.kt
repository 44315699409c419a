/*
 * Looks up, once per row view, the number label and the Lottie animation view inside a SheetHolder
 * row.
 */
package com.torbedor.tv.view

import android.view.View
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.torbedor.drama.plugin.player.R
import com.torbedor.drama.plugin.ui.holder.SheetHolder

class ChooseHolder(item: View) : SheetHolder(item) {
    var tvName = item.findViewById<TextView>(R.id.num_tv)
    var ivPlaying = item.findViewById<LottieAnimationView>(R.id.play_iv)
}
