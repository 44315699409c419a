/*
 * Leaves adapter position 0 without offsets, puts later items into columns counted from position
 * 1, gives them half-gap side offsets from the same leftover-width split, and adds a fixed
 * vertical gap below each of them.
 */
package com.torbedor.tv.view

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ItemDecoration
import androidx.recyclerview.widget.RecyclerView.State

import com.torbedor.utils.Util

/**
 * 推荐列表的分割线
 */
class IntroduceItemDecoration(private val columnCount: Int, private val itemWidth: Int) :
    ItemDecoration() {
    /**
     * Computed once, when the decoration is constructed, from Util.dipToPixel2(24).
     */
    private val verSpace = Util.dipToPixel2(24)
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: State) {
        //获取View在列表中的位置
        val position = parent.getChildAdapterPosition(view)
        if (position == 0) return
        //获取View是在第几列
        val column = (position-1) % columnCount
        val itemSpaceSum = (parent.width - parent.paddingLeft - parent.paddingRight) - (itemWidth * columnCount)
        val columnSpace = itemSpaceSum * 1f / (columnCount +1)
        val halfSpace = columnSpace / 2
        // Column 0 sets only right and middle columns set only left, so their other side keeps the
        // value already in the rect; the last column gets half a gap on both sides.
        when (column) {
            0 -> {
                outRect.right = halfSpace.toInt()
            }
            columnCount - 1-> {
                outRect.right = halfSpace.toInt()
                outRect.left = outRect.right
            }
            else -> {
                outRect.left = halfSpace.toInt()
            }
        }
        outRect.bottom = verSpace

    }

}
