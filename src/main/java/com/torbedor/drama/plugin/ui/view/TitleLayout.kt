/*
 * Builds a title bar in code, with a centered single-line bold white title across the width and a
 * back icon pinned to the start edge. Callers set the text and the back click handler after
 * construction.
 */
package com.torbedor.drama.plugin.ui.view

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.torbedor.drama.plugin.utils.getColor
import com.torbedor.modulep.R
import com.torbedor.utils.extension.dp

class TitleLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : ConstraintLayout(context, attrs, defStyleAttr) {

    private val mTitle: TextView
    private val mBack: ImageView

    init {
        mTitle = TextView(context).apply {
            id = R.id.tv_title
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
            textSize = 18f
            setTextColor(getColor(R.color.white))
            includeFontPadding = false
            // Fake bold thickens the drawn strokes without needing a bold typeface.
            paint.isFakeBoldText = true
            setLineSpacing(0f, 1f)
            gravity = Gravity.CENTER
        }

        // Width 0 means match constraints, so the title stretches between both parent edges minus
        // equal 48dp margins. This keeps the text centered on the bar and clear of the back icon,
        // and longer text is cut with an ellipsis.
        addView(mTitle, LayoutParams(0.dp(), LayoutParams.MATCH_PARENT).apply {
            startToStart = LayoutParams.PARENT_ID
            endToEnd = LayoutParams.PARENT_ID
            topToTop = LayoutParams.PARENT_ID
            bottomToBottom = LayoutParams.PARENT_ID
            marginStart = 48f.dp()
            marginEnd = 48f.dp()
        })


        mBack = ImageView(context).apply {
            id = com.torbedor.drama.plugin.player.R.id.iv_back
            setImageResource(com.torbedor.drama.plugin.player.R.drawable.icon_back)
        }
        addView(mBack, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT).apply {
            startToStart = LayoutParams.PARENT_ID
            topToTop = LayoutParams.PARENT_ID
            topToBottom = LayoutParams.PARENT_ID
        })
        // The padding widens the touch area, with 20dp before the icon and 10dp after it.
        mBack.setPadding(20.dp(), 0, 10.dp(), 0)
    }

    fun setTitle(activity: Activity, title: String){
        mTitle.text = title
    }


    fun setBackListener(listener:OnClickListener){
        mBack?.setOnClickListener(listener)
    }
}
