/*
 * Splits the width left over by fixed-width items into columnCount + 1 equal gaps, so the outer
 * edges each get a full gap, neighbouring items give half a gap each, and every item gets a bottom
 * gap of twice that size.
 */
package com.torbedor.tv.view

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ItemDecoration
import androidx.recyclerview.widget.RecyclerView.State

/**
 * 分类的横向分割线
 */
class ClassifyItemDecoration(private val columnCount: Int, private val itemWidth: Int) :
    ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: State) {
        //获取View在列表中的位置
        val position = parent.getChildAdapterPosition(view)
        //获取View是在第几列
        val column = position % columnCount
        val itemSpaceSum = (parent.width - parent.paddingLeft - parent.paddingRight) - (itemWidth * columnCount)
        // For example, width 1000 with no padding, itemWidth 200 and 4 columns give itemSpaceSum
        // 200 and columnSpace 40, so column 0 gets 40/20, middle columns 20/20, the last column
        // 20/40, and the bottom is 80.
        val columnSpace = itemSpaceSum * 1f / (columnCount +1)
        val halfSpace = columnSpace / 2
        // With one column, column is always 0, so the first branch wins and the right side gets
        // only half a gap.
        when (column) {
            0 -> {
                outRect.left = columnSpace.toInt()
                outRect.right = halfSpace.toInt()
            }
            columnCount - 1-> {
                outRect.left = halfSpace.toInt()
                outRect.right = columnSpace.toInt()
            }
            else -> {
                outRect.left = halfSpace.toInt()
                outRect.right = outRect.left
            }
        }
        outRect.top = 0
        outRect.bottom = columnSpace.toInt() * 2
    }

}
