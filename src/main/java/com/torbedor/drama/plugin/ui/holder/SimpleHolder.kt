/*
 * View holder that keeps a reference to a list row's text view.
 */
package com.torbedor.drama.plugin.ui.holder

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.torbedor.drama.plugin.player.R

class SimpleHolder(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * Looked up once at construction, so the row layout must contain text_tv.
     */
    var textTv: TextView = view.findViewById(R.id.text_tv)
}
