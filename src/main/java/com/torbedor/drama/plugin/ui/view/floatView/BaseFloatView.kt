/*
 * Provides a transparent FrameLayout base for draggable floating widgets, whose subclasses supply
 * the child view, a stored position per orientation, the drag bounds from getSaveRect and whether
 * touches are consumed. onTouch records the press, drags the view with layout() inside getSaveRect
 * once the pointer passes 4 px, and on release commits the position as margins, then either
 * animates it to the nearer side or reports a debounced click. orientation is shared with
 * subclasses, which use it to pick a saved position, and onConfigurationChanged refreshes it when
 * a VideoActivity is on top.
 */
package com.torbedor.drama.plugin.ui.view.floatView

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Rect
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.MotionEvent
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout

import com.torbedor.drama.plugin.ui.activity.VideoActivity
import com.torbedor.utils.ActivityStack

/**
 * 悬浮窗的父类
 */
abstract class BaseFloatView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr), View.OnTouchListener {

    companion object {
        const val MMKV_CONFIG_NAME = "float_view_position"
    }

    /**
     * Last raw pointer position taken into account; deltas are measured from here, and it moves
     * only while dragging, so small moves add up from the press point until one axis passes 4 px.
     */
    private var mLastX = 0
    private var mLastY = 0
    private var mStartX = 0
    private var mStartY = 0
    private var isMove = false

    private var mViewWidth = 0
    private var mViewHeight = 0

    private var mToolBarHeight = dp2px(56f)

    /**
     * Time in milliseconds of the last click that isClickAccepted let through.
     */
    private var lastClickTime = 0L

    private var onFloatMoveListener: OnFloatMoveListener? = null

    private var mDragDistance = 0.5

    /**
     * Holds ActivityInfo screen-orientation values once set by subclasses or
     * onConfigurationChanged; subclasses compare it against SCREEN_ORIENTATION_LANDSCAPE.
     */
    var orientation = Configuration.ORIENTATION_PORTRAIT

    /**
     * Runs inside the base constructor, so getChildView executes before a subclass's own property
     * initializers.
     */
    init {
        initView()
    }

    fun setOnFloatMoveListener(listener: OnFloatMoveListener) {
        this.onFloatMoveListener = listener
    }

    private fun initView() {
        layoutParams = FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        addView(getChildView())
        setBackgroundColor(Color.TRANSPARENT)
        // 布局完成后记录自身尺寸
        post {
            mViewWidth = width
            mViewHeight = height
        }
    }

    abstract fun getChildView(): View

    abstract fun getFloatViewPosition(orientation: Int): Rect

    protected abstract fun getIsCanDrag():Boolean

    abstract fun saveFloatViewPosition(rect: Rect)

    /**
     * The result of getIsCanDrag decides whether the gesture counts as consumed.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                mStartX = event.rawX.toInt()
                mStartY = event.rawY.toInt()
                mLastX = mStartX
                mLastY = mStartY
                isMove = false
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = event.rawX.toInt() - mLastX
                val dy = event.rawY.toInt() - mLastY
                if (!isMove) {
                    // The flag latches for the rest of the gesture; for example dx 3 and dy 5
                    // starts a drag.
                    isMove = Math.abs(dx) > 4 || Math.abs(dy) > 4
                }

                //拖动悬浮按钮
                if (isMove) {

                    onFloatMoveListener?.run {
                        onBeginMove()
                    }

                    // Each edge is clamped to getSaveRect while width and height are kept; with
                    // bounds 48 to 1032 and a 150 px view pushed to left 900, right is capped at
                    // 1032 and left becomes 882.
                    var viewLeft = v.left + dx
                    if (viewLeft < getSaveRect().left) viewLeft = getSaveRect().left
                    var viewRight = viewLeft + v.width
                    if (viewRight > getSaveRect().right) {
                        viewRight = getSaveRect().right
                        viewLeft = viewRight - v.width
                    }
                    var viewTop = v.top + dy
                    if (viewTop < getSaveRect().top) viewTop = getSaveRect().top
                    var viewBottom = viewTop + v.height
                    if (viewBottom > getSaveRect().bottom) {
                        viewBottom = getSaveRect().bottom
                        viewTop = viewBottom - v.height
                    }
                    v.layout(viewLeft, viewTop, viewRight, viewBottom)
                    mLastX = event.rawX.toInt()
                    mLastY = event.rawY.toInt()
                }
            }
            MotionEvent.ACTION_UP -> {
                // layout() alone is undone by the parent's next layout pass, so the dragged spot
                // is stored as margins.
                v.layoutParams = createLayoutParams(v.left, v.top)

                //悬浮按钮在自由拖动完后需要自动靠近屏幕两侧边缘
                if (isMove) {
                    this.adsorbLeftAndRight()
                } else {
                    if (isClickAccepted()) {
                        mOnFloatClickListener?.run {
                            onClick(v)
                        }
                    }
                }

                isMove = false
            }
        }
        return getIsCanDrag()
    }

    private fun createLayoutParams(left: Int, top: Int): FrameLayout.LayoutParams {
        return FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            leftMargin = left
            topMargin = top
        }
    }

    /**
     * 悬浮窗边缘的自动靠边效果
     */
    private fun adsorbLeftAndRight() {
        // Snaps by the view's centre against half the screen width: on a 1080 px screen a 150 px
        // view at left 600 has centre 675, past 540, so its left margin animates to
        // getSaveRect().right - 150 over 300 ms while top stays.
        val middle = getScreenWidth() / 2
        val start = left + width / 2
        val animator = ValueAnimator.ofInt(left, if (start <= middle) getSaveRect().left else getSaveRect().right - width).apply {
            duration = 300
            repeatCount = 0
            interpolator = DecelerateInterpolator()
        }
        animator.addUpdateListener {
            val i = it.animatedValue as Int
            layoutParams = createLayoutParams(i, top)
        }
        animator.start()
    }

    /**
     * 防抖
     */
    private fun isClickAccepted(): Boolean {
        // Rejects a click less than 1000 ms after the last accepted one without moving that mark;
        // accepted at 10000, a click at 10800 is dropped and one at 11000 passes. A zero or
        // negative gap is accepted.
        val time = System.currentTimeMillis()
        val timeTmp = time - lastClickTime
        if (0 < timeTmp && timeTmp < 1000) {
            return false
        }
        lastClickTime = time
        return true
    }

    /**
     * Truncates toward zero, so 16dp at density 2.75 gives 44 px.
     */
    fun dp2px(value: Float): Int {
        return (context.resources.displayMetrics.density * value).toInt()
    }

    private fun getScreenHeight(): Int {
        val outMetrics = DisplayMetrics()
        (context as? Activity)?.windowManager?.defaultDisplay?.getMetrics(outMetrics)
        return outMetrics.heightPixels
    }

    /**
     * Reads metrics only when the context is an Activity; otherwise the fresh DisplayMetrics gives
     * a width of 0.
     */
    fun getScreenWidth(): Int {
        val outMetrics = DisplayMetrics()
        (context as? Activity)?.windowManager?.defaultDisplay?.getMetrics(outMetrics)
        return outMetrics.widthPixels
    }

    /**
     * Default drag bounds run 16dp in from each side and from 100dp to 588dp down.
     */
    open fun getSaveRect():Rect {
        return Rect(dp2px(16f), dp2px(100f), getScreenWidth() - dp2px(16f), dp2px(588f))
    }

    private fun getContentHeight(): Int {
        return (context as? Activity)?.window?.decorView?.findViewById<FrameLayout>(android.R.id.content)?.bottom
                ?: 0
    }


    /**
     * Only a VideoActivity on top updates orientation; any requested value other than portrait,
     * unspecified included, is stored as landscape.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val activity = ActivityStack.getInstance().topActivity
        if (activity !is VideoActivity) {
            return
        }
        orientation = if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        } else {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    fun release() {

    }

    /**
     * 设置拖动距离
     */
    fun setDragDistance(distance: Double) {
        mDragDistance = distance
    }

    /**点击事件监听*/
    private var mOnFloatClickListener: OnFloatClickListener? = null
    fun setOnFloatClickListener(listener: OnFloatClickListener) {
        this.mOnFloatClickListener = listener
    }

    fun getOnFloatClickListener(): OnFloatClickListener? {
        return mOnFloatClickListener
    }

    interface OnFloatClickListener {
        fun onClick(view: View)
    }

    /**
     * onBeginMove fires on every move event once dragging has begun, not once per drag, so
     * implementations get repeated calls.
     */
    interface OnFloatMoveListener {
        fun onBeginMove()
    }
}
