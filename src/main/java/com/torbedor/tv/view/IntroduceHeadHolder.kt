/*
 * Resolves the cover image and five text views of one row from itemView once, at construction, so
 * code using this holder reads the fields directly. Any id missing from the row layout leaves its
 * field null.
 */
package com.torbedor.tv.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.torbedor.drama.plugin.player.R
import com.torbedor.drama.plugin.ui.holder.SheetHolder

class IntroduceHeadHolder(item: View) : SheetHolder(item) {
    var coverIv = itemView.findViewById<ImageView>(R.id.cover_iv)
    var nameTv = itemView.findViewById<TextView>(R.id.name_tv)
    var countTv = itemView.findViewById<TextView>(R.id.count_tv)
    var tagTv = itemView.findViewById<TextView>(R.id.tag_tv)
    var introduceTv = itemView.findViewById<TextView>(R.id.introduce_txt_tv)
    var descTv = itemView.findViewById<TextView>(R.id.desc_tv)
}
