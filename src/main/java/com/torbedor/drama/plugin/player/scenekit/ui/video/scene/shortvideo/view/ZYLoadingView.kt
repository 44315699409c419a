/*
 * Draws a buffering indicator of two dots side by side whose sizes and opacities trade off as one
 * fraction swings between 1 and 0.5. An infinitely reversing ValueAnimator writes that fraction
 * into mDotFraction and invalidates, and onDraw reads it. show builds the animator if needed,
 * makes the view visible and starts it. gone hides it and cancels the animator but keeps it for
 * reuse. destroy and detaching end the animator, drop its listeners and clear it, so the next show
 * builds a new one.
 */
package com.torbedor.drama.plugin.player.scenekit.ui.video.scene.shortvideo.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.torbedor.drama.plugin.player.R
import com.torbedor.drama.plugin.utils.getColor
import com.torbedor.ui.smartrefresh.util.SmartUtil
import com.torbedor.utils.extension.dp

/**
 * 视频播放器buffering效果
 */
class ZYLoadingView : View {
    private val mPaint = Paint()

    /**
     * Starts at 1 and, while animating, stays between 0.5 and 1, so the left dot never shrinks
     * below 4dp and the right dot never grows past 4dp.
     */
    private var mDotFraction // 加载动画0-1的缩放比例
            = 1f
    private var mAnimatorSet: Animator? = null

    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        setBackgroundColor(Color.TRANSPARENT)
        mPaint.setAntiAlias(true)
        mPaint.setColor(R.color.color_e35f37.getColor())
        mPaint.setStrokeWidth(SmartUtil.dp2px(3f).toFloat())
        initAnimator()
    }


    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mAnimatorSet?.removeAllListeners()
        mAnimatorSet?.end()
        mAnimatorSet = null
    }

    override fun onDraw(canvas: Canvas?) {
        drawDot(canvas!!, width, height)
    }

    /**
     * At a fraction of 1 the left dot is 8dp and opaque while the right dot has radius 0 and alpha
     * 0. At 0.5 both dots are 4dp at alpha 127, centred 6dp either side of the view's middle.
     */
    private fun drawDot(canvas: Canvas, width: Int, height: Int) {
        mPaint.setAlpha((255 * mDotFraction).toInt())
        canvas.drawCircle(width / 2f - 6.dp<Float>(), height.toFloat() / 2, 8.dp<Float>() * mDotFraction, mPaint)
        mPaint.setAlpha((255 * (1f - mDotFraction)).toInt())
        canvas.drawCircle(
            width / 2f + 6.dp<Float>(),
            height.toFloat() / 2,
            8.dp<Float>() * (1f - mDotFraction),
            mPaint
        )
    }


    private inner class AnimatorUpdater : ValueAnimator.AnimatorUpdateListener {
        override fun onAnimationUpdate(animation: ValueAnimator) {
            mDotFraction = animation.animatedValue as Float
            invalidate()
        }
    }

    private fun initAnimator() {
        // Only one set is kept per view; once detach or destroy clears it, the next show builds a
        // fresh one.
        if (mAnimatorSet != null) {
            return
        }

        val interpolator =
            SmartUtil(SmartUtil.INTERPOLATOR_DECELERATE)
        val dotAnimator = ValueAnimator.ofFloat(1f, 0.5f)
        dotAnimator.setInterpolator(interpolator)
        // Each leg lasts 400ms, and REVERSE makes the fraction go from 1 to 0.5 and back again
        // endlessly, so the dots pulse back and forth.
        dotAnimator.duration = 400
        dotAnimator.setRepeatCount(ValueAnimator.INFINITE)
        dotAnimator.setRepeatMode(ValueAnimator.REVERSE)
        dotAnimator.addUpdateListener(AnimatorUpdater())

        val animatorSet = AnimatorSet()
        animatorSet.playSequentially(dotAnimator)
        mAnimatorSet = animatorSet
    }

    fun show() {
        initAnimator()
        visibility =
            VISIBLE
        mAnimatorSet?.start()
    }

    fun gone() {
        visibility =
            GONE
        // cancel stops the animation without clearing mAnimatorSet, so a later show restarts the
        // same set.
        mAnimatorSet?.cancel()
    }

    fun destroy() {
        visibility =
            GONE
        mAnimatorSet?.removeAllListeners()
        mAnimatorSet?.end()
        mAnimatorSet = null
    }
}
