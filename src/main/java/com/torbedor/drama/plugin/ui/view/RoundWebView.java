/*
 * WebView that erases its corners after drawing its content, leaving rounded corners of radius
 * mRadius. onSizeChanged records the view size; onDraw then builds an inverse-filled rounded
 * rectangle over the currently visible area and paints it with a CLEAR transfer mode, wiping the
 * pixels outside the rounded shape.
 */
package com.torbedor.drama.plugin.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.webkit.WebView;

public class RoundWebView extends WebView {

    public RoundWebView(Context context) {
        this(context, null);
    }

    public RoundWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Corner radius used by onDraw; a value of 0 skips the corner erase entirely.
     */
    private int mRadius = 60; //圆角大小

    private Paint mPaint;//画笔

    private int width;

    private int height;

    /**
     * Reused on every draw and reset first, so no path is allocated per frame.
     */
    Path path = new Path();

    private void init(Context context, AttributeSet attrs) {
        this.setRoundRadius(50, 50, 0, 0);
    }

    private Path mPath = new Path();
    private RectF mRectF = new RectF();
    private float[] mRadiusArray = {50.0f, 50.0f, 50.0f, 50.0f, 50.0f, 50.0f, 50.0f, 50.0f};


    public void setRoundRadius(float left_top, float right_top, float right_bottom, float left_bottom) {
    }

    public void setRoundRadius(float left_top) {
        // The negated comparison turns NaN as well as zero and negatives into 0.
        if (!(left_top > 0))
            left_top = 0;
        this.setRoundRadius(left_top, left_top, left_top, left_top);
    }


    @Override
    protected void onSizeChanged(int w, int h, int ow, int oh) {
        super.onSizeChanged(w, h, ow, oh);
        width = w;
        height = h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mRadius == 0)
            return;

        path.reset();
        // Inverse winding makes the fill cover everything outside the rounded rectangle, i.e. only
        // the corners.
        path.setFillType(Path.FillType.INVERSE_WINDING);

        // The canvas is drawn in scrolled content coordinates, so the rectangle is shifted by the
        // scroll offset to stay over the visible area; otherwise the corners would scroll away
        // with the page.
        final float x = this.getScrollX();
        final float y = this.getScrollY();
        path.addRoundRect(new RectF(x, y, width + x, height + y),
                mRadius, mRadius, Path.Direction.CW);
        canvas.drawPath(path, getPaint());

    }

    /**
     * Created once on first use; CLEAR mode makes the fill erase pixels to transparent rather than
     * paint a color.
     */
    private Paint getPaint() {
        if (mPaint == null) {
            mPaint = new Paint();
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setAntiAlias(true);
            mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }
        return mPaint;
    }
}
