/*
 * Spaces a fixed-width grid of RecyclerView items so that the leftover width is shared evenly
 * between the two outer edges and the gaps between columns, with a matching gap below each row.
 */
package com.torbedor.drama.plugin.ui.view.Decoration

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

class ChooseItemDecoration(private val columnCount: Int, private val itemWidth: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val column = position % columnCount

        // The leftover width inside the padding is split into columnCount + 1 equal spaces, and
        // each side of an inner gap gets half a space, so two neighbours add up to one full space.
        // For 1000 px, itemWidth 150 and 5 columns, 250 px is left, a space is about 41.7 and a
        // half about 20.8, so the edges get 41 and the inner sides 20 after truncation.
        val spacesTotalLength = (parent.width - parent.paddingLeft - parent.paddingRight) - (itemWidth * columnCount)
        val betweenSpaceLength = spacesTotalLength * 1.0f / (columnCount + 1)
        val between = betweenSpaceLength / 2

        if (column == 0) {
            //左侧边
            outRect.left = betweenSpaceLength.toInt()
            outRect.right = between.toInt()
        } else if (column == columnCount - 1) {
            outRect.left = between.toInt()
            outRect.right = betweenSpaceLength.toInt()
        } else {
            outRect.left = between.toInt()
            outRect.right = between.toInt()
        }

        outRect.top = 0
        outRect.bottom = betweenSpaceLength.toInt()
    }
}
