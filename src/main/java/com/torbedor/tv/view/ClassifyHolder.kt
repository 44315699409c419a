/*
 * Caches the name, recommend, count and cover views of one row, so code using this holder reads
 * these fields instead of searching the view tree again.
 */
package com.torbedor.tv.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.torbedor.drama.plugin.player.R
import com.torbedor.drama.plugin.ui.holder.SheetHolder

class ClassifyHolder(item: View) : SheetHolder(item) {
    var nameTv = itemView.findViewById<TextView>(R.id.name_tv)
    var recommendTv = itemView.findViewById<TextView>(R.id.recommend_tv)
    var countTv = itemView.findViewById<TextView>(R.id.count_tv)
    var coverIv = itemView.findViewById<ImageView>(R.id.cover_iv)
}
