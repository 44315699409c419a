/*
 * Shows text in a TextView and, when it wraps past maxLine lines, cuts it short with a smaller
 * trailing label and switches between the short and full text on each tap. buildExpandText builds
 * both spans and must run before onClick reads them. The view's selected state records which span
 * is showing.
 */
package com.torbedor.drama.plugin.ui.view

import android.text.Layout
import android.text.Spannable
import android.text.SpannableString
import android.text.StaticLayout
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.widget.TextView
import com.torbedor.app.device.api.device
import com.torbedor.drama.plugin.utils.Util

/**
 * 动态加载超过最大行数的 内容展开功能
 */
class ExpandText : View.OnClickListener{

    private lateinit var textView: TextView
    private lateinit var expandSpan: SpannableString
    private lateinit var foldSpan: SpannableString

    fun buildExpandText(tv: TextView, maxLine: Int, content: String) {
        textView = tv

        val paint = tv.paint
        // Lines are measured against the screen width minus 32 dp.
        val width = device().displayWidth - Util.dipToPixel2(32)
        val layout = StaticLayout(content, paint, width, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false)
        // 判断是否超过最大行数
        if (layout.lineCount > maxLine ) {
            setFoldSpan(content)
            setExpandSpan(content, layout.getLineStart(maxLine)-1)
            tv.text = expandSpan
            tv.setOnClickListener(this)
            // 默认收起
            tv.isSelected = true
        } else {
            tv.text = content
            tv.setOnClickListener(null)
        }
    }

    /**
     * With index 119, characters 0 to 113 are kept, and the size span covers the last five
     * characters, which form the label.
     */
    private fun setExpandSpan(content: String, index: Int) {
        // 部分文本内容+展开按钮的文本
        val firstPartString = content.substring(0, index-5)+"...   查看更多>"
        expandSpan = SpannableString(firstPartString)
        // 设置展开按钮的样式
        expandSpan.setSpan(
                AbsoluteSizeSpan(Util.dipToPixel2(12)),
                firstPartString.length -5,
                firstPartString.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

    }

    private fun setFoldSpan(content: String) {
        foldSpan=SpannableString(content)

    }

    override fun onClick(v: View) {
        // If the view is selected, the short text is showing, so the tap shows the full content.
        if (v.isSelected) {
            textView.text = foldSpan
            textView.isSelected = false
        }else{
            textView.text = expandSpan
            textView.isSelected = true
        }
    }

}
