/*
 * Draws a circular progress indicator: a filled disc in the background color, then an arc in the
 * load color stroked clockwise from the top in proportion to progress out of maxProgress. Colors,
 * stroke width and the starting progress come from the AnnulusCustomizeView attributes read once
 * in the constructor. setProgress stores a new value and asks for a redraw that may be requested
 * from any thread.
 */
package com.torbedor.drama.plugin.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torbedor.drama.plugin.player.R;

public class RoundProgressView extends View {
    /**
     * 进度条宽度
     */
    private int mAnnulusWidth;
    /**
     * 进度条背景圆环的颜色
     */
    private int mAnnulusColor;
    /**
     * 进度条进度圆环的颜色
     */
    private int mLoadColor;
    public static final int STROKE = 1;
    /**
     * 画笔对象
     */
    private Paint mPaint;
    /**
     * 当前进度
     */
    private float mProgress;

    /**
     * Denominator of the sweep angle; progress equal to this draws a full circle, e.g. progress 25
     * gives a 90 degree arc.
     */
    private float maxProgress = 100;

    public RoundProgressView(@NonNull Context context) {
        this(context, null);
    }

    public RoundProgressView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //获取自定义属性值。
        TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.AnnulusCustomizeView, defStyleAttr, 0);
        // Only attributes that are actually set are visited, so fields whose attribute is absent
        // keep their Java default of 0 (transparent color, zero width, zero progress).
        int aCount = array.getIndexCount();
        for (int i = 0; i < aCount; i++) {
            int attr = array.getIndex(i);
            switch (attr) {
                /**
                 * 注意: TypedArray.getXxx(index, defValue), 默认值是要获取的属性未设置时的默认值
                 */
                case R.styleable.AnnulusCustomizeView_annulusColor://获取进度条背景圆环的颜色
                    mAnnulusColor = array.getColor(attr, Color.BLACK);//默认为黑色。
                    break;
                case R.styleable.AnnulusCustomizeView_annulusWidth://获取进度条宽度
                    mAnnulusWidth = array.getDimensionPixelSize(attr, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()));
                    break;
                case R.styleable.AnnulusCustomizeView_loadColor://获取进度条进度圆环的颜色
                    mLoadColor = array.getColor(attr, Color.BLACK);//默认为黑色。
                    break;
                case R.styleable.AnnulusCustomizeView_progress://获取当前进度
                    mProgress = array.getFloat(attr, 10);
                    break;

                default:
                    break;
            }
        }
        // The TypedArray must be recycled after all reads; the loop above is done with it.
        array.recycle();
        //初始化画笔
        mPaint = new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //获取圆心的 X 坐标
        int mCenterX = getWidth() / 2;
        // The center Y reuses the center X, so the circle assumes a square view; in a taller view
        // it sits at the top.
        int mCenterY = mCenterX;

        // The radius is inset by half the stroke so the arc stays within the width, e.g. width 100
        // and stroke 10 give center 50 and radius 45, the stroke spanning 40 to 50 from center.
        int mRadius = mCenterX - mAnnulusWidth / 2;//半径
        mPaint.setAntiAlias(true);//使用抗锯齿功能
        mPaint.setStrokeWidth(mAnnulusWidth);//设置绘画宽度。
        // The background is drawn as a solid disc of the arc's radius, so the outer half of the
        // progress stroke extends past it.
        mPaint.setStyle(Paint.Style.FILL);//设置为实心

        //绘制背景圆环。
        mPaint.setColor(mAnnulusColor);
        canvas.drawCircle(mCenterX, mCenterY, mRadius, mPaint);

        mPaint.setColor(mLoadColor);//设置进度圆环颜色。
        mPaint.setStrokeWidth(mAnnulusWidth);
        mPaint.setStyle(Paint.Style.STROKE);
        RectF oval = new RectF(mCenterX - mRadius, mCenterY - mRadius, mCenterX + mRadius, mCenterY + mRadius);
        // Starts at -90 degrees (twelve o'clock); useCenter false draws only the arc line, with no
        // wedge to the center.
        canvas.drawArc(oval, -90.0f, mProgress * 360 / maxProgress, false, mPaint);


    }

    /**
     * 设置进度值
     * 注意：
     * 1.View 调用 invalidate() 只能在主线程中
     * 2.如果需要在子线程中刷新UI，可以调用 postInvalidate()
     *
     * @param progress 进度
     */
    public void setProgress(float progress) {
        this.mProgress = progress;
        // postInvalidate rather than invalidate so the redraw can be requested off the main
        // thread.
        postInvalidate();
    }

    public synchronized float getProgress() {
        return mProgress;
    }
}
