/*
 * Sizes the frame to a width/height ratio in onMeasure and turns taps into single or double clicks
 * for a PlayControlHView. Callers pass in the controls, error layout and loading view through
 * setters. onInterceptTouchEvent re-reads the top activity's requested orientation, and in
 * landscape with the controls hidden it claims the gesture, so onTouchEvent and the click listener
 * receive it. The listener then either posts clickRunnable after the tap interval or, on a quick
 * second tap, cancels it and double-clicks. A configuration change hides the controls.
 */
package com.torbedor.drama.plugin.player.scenekit.ui.video.scene.shortvideo.view;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.torbedor.drama.plugin.ui.view.PlayErrorLayout;
import com.torbedor.utils.ActivityStack;
import com.torbedor.utils.HandlerUtil;
import com.torbedor.utils.LOG;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Frame layout that can size itself to a width/height ratio and turns taps into single or double
 * clicks for the attached playback controls. The tap gestures only apply in landscape and
 * while no error or loading view is showing.
 */
public class RatioFrameLayout extends FrameLayout {

    public static final int RATIO_MODE_FIXED_WIDTH = 0;
    public static final int RATIO_MODE_FIXED_HEIGHT = 1;

    /**
     * Width divided by height; zero or less turns the ratio sizing off, and it starts at zero.
     */
    private float mRatio;
    private int mRatioMode;
    /**
     * Window in milliseconds for a second tap to count as a double. Example: a tap at 1000 posts
     * the runnable for 1250; a tap at 1180 gives elapsed 180 < 250, so it is a double click; a tap
     * at 1300 gives 300, a new single tap.
     */
    private static final long CLICK_INTERVAL_TIME = 250;
    /**
     * Static, so every instance shares one last-tap time. It is set only on a first tap, never
     * after a double.
     */
    private static long lastClickTime;
    private PlayControlHView playControlHView;
    private View loadingLayout;

    private PlayErrorLayout playErrorLayout;

    public RatioFrameLayout(Context context) {
        this(context, null);
    }

    public RatioFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatioFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Orientation is read once here so it has a value before the first intercept refreshes it.
        orientation = ActivityStack.getInstance()
                .getTopActivity().getRequestedOrientation();
        this.setOnClickListener(v -> {
            long currentClickTime = SystemClock.uptimeMillis();
            long elapsedTime = (currentClickTime - lastClickTime);
            if (elapsedTime < CLICK_INTERVAL_TIME) {
                // Removing the pending single-tap runnable stops the show() action from also
                // running after a double tap.
                HandlerUtil.getCurrHandler().removeCallbacks(clickRunnable);
                playControlHView.doubleClick();
            } else {
                lastClickTime = currentClickTime;
                HandlerUtil.postDelay(CLICK_INTERVAL_TIME, clickRunnable);
            }
        });
    }

    /**
     * Runs only if no second tap came within the interval. It shows the controls only when they
     * are hidden and the orientation is landscape.
     */
    Runnable clickRunnable = new Runnable() {
        @Override
        public void run() {
            if(playControlHView!=null && playControlHView.getVisibility() == View.GONE){
                if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    playControlHView.show();
                }
            }
        }
    };

    /**
     * Only an exact match with SCREEN_ORIENTATION_LANDSCAPE enables the gestures; any other
     * requested value counts as not landscape.
     */
    int orientation;

    /**
     * In landscape, with no error or loading view visible, the touch is always consumed. That
     * keeps the gesture coming here so the click listener can fire.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (orientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            return super.onTouchEvent(event);
        }
        if (playErrorLayout != null && playErrorLayout.getVisibility() == View.VISIBLE) {
            return super.onTouchEvent(event);
        }
        if (loadingLayout != null && loadingLayout.getVisibility() == View.VISIBLE) {
            return super.onTouchEvent(event);
        }
        // super still runs so the base class can detect the click and call the listener.
        super.onTouchEvent(event);
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Refreshed on every gesture so a rotation since the last touch is picked up before the
        // checks below.
        orientation = ActivityStack.getInstance()
                .getTopActivity().getRequestedOrientation();
        if (orientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            return super.onInterceptTouchEvent(ev);
        }

        if (playErrorLayout != null && playErrorLayout.getVisibility() == View.VISIBLE) {
            return super.onInterceptTouchEvent(ev);
        }
        if (loadingLayout != null && loadingLayout.getVisibility() == View.VISIBLE) {
            return super.onInterceptTouchEvent(ev);
        }

        // hide fast return avoid click event
        if (playControlHView != null && playControlHView.getVisibility() == View.GONE) {
            // Claiming the gesture keeps hidden-control taps from reaching child views and sends
            // them to onTouchEvent instead.
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A negative mode or unset ratio falls back to normal FrameLayout measuring.
        if (mRatio <= 0 || mRatioMode < 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        switch (mRatioMode) {
            case RATIO_MODE_FIXED_WIDTH:
                // Example: width 1080 at ratio 16/9 gives (int) 607.5 = 607 px height, forced with
                // EXACTLY.
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                        (int) (MeasureSpec.getSize(widthMeasureSpec) / mRatio),
                        MeasureSpec.EXACTLY);
                break;
            case RATIO_MODE_FIXED_HEIGHT:
                // Example: height 1920 at ratio 0.5625 gives 1080 px width.
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(
                        (int) (MeasureSpec.getSize(heightMeasureSpec) * mRatio),
                        MeasureSpec.EXACTLY);
                break;
            default:
                throw new IllegalArgumentException("unsupported ratio mode! " + mRatioMode);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setRatio(float ratio) {
        // The layout is requested only on a real change, so repeated equal values cost nothing.
        if (mRatio != ratio) {
            mRatio = ratio;
            requestLayout();
        }
    }

    public float getRatio() {
        return mRatio;
    }

    public int getRatioMode() {
        return mRatioMode;
    }

    public void setRatioMode(@RatioMode int mode) {
        if (mRatioMode != mode) {
            mRatioMode = mode;
            requestLayout();
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
    }

    /**
     * 隐藏播放控制视图
     */
    public void hidePlayControlHView() {
        if(playControlHView != null){
            playControlHView.hide();
        }
    }

    public void setPlayControlHView(PlayControlHView playControlHView) {
        this.playControlHView = playControlHView;
    }

    public void setPlayErrorLayout(PlayErrorLayout playErrorLayout) {
        this.playErrorLayout = playErrorLayout;
    }

    public void setLoadingView(View loadingLayout) {
        this.loadingLayout = loadingLayout;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LOG.D("RatioFrameLayout", "onConfigurationChanged");
        if (playControlHView != null) {
            // Rotating hides the controls, so they start hidden in the new orientation.
            playControlHView.hide();
        }
    }

    /**
     * With SOURCE retention the annotation only marks mode parameters in source and is gone at
     * runtime.
     */
    @Documented
    @Retention(RetentionPolicy.SOURCE)
    public @interface RatioMode {
    }
}
