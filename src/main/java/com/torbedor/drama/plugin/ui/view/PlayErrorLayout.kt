/*
 * Inflates an error overlay with a back icon and a retry button, and lets the host attach a click
 * handler to each. On each configuration change, the back icon is shown or hidden based on the top
 * activity's requested orientation.
 */
package com.torbedor.drama.plugin.ui.view

import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.torbedor.drama.plugin.player.R
import com.torbedor.utils.ActivityStack

/**
 * 视频播放失败的错误提示布局
 *
 */
class PlayErrorLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr) {

    private lateinit var retryButton: View
    private var errorBack: ImageView? = null

    init {
        initView()
    }

    private fun initView() {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_play_error, this, true)
        errorBack = view.findViewById(R.id.play_error_back)
        retryButton = view.findViewById(R.id.btn_renet)
        // An empty listener makes the overlay clickable, so taps on its blank area are consumed
        // here instead of reaching the views beneath it.
        setOnClickListener { }
    }

    fun setRetryListener(listener: OnClickListener?) {
        retryButton.setOnClickListener(listener)
    }

    fun setBackListener(listener: OnClickListener) {
        errorBack?.setOnClickListener(listener)
    }

    /**
     * 设置返回按钮的可见性
     */
    fun setBackVisibility(visibility: Int) {
        errorBack?.visibility = visibility
    }

    /**
     * Reads the top activity's requested orientation rather than newConfig, and a null activity or
     * any non-portrait value shows the icon.
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // 竖屏时隐藏返回按钮，其余情况展示
        when (ActivityStack.getInstance().topActivity?.requestedOrientation) {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT -> setBackVisibility(GONE)
            else -> setBackVisibility(View.VISIBLE)
        }

    }
}
