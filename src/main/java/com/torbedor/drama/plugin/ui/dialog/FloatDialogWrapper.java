/*
 * Hosts a floating view in a dialog window positioned by x/y offsets from the screen's top-left
 * corner, and lets the user drag it within the view's save rectangle. initDialog must run first,
 * and it succeeds only for a VideoActivity that is not finishing; it builds the dialog, attaches
 * the touch listener to the window's decor view and reads the start position from the view. Before
 * that, the other public methods do nothing and isShowing returns false. The inner listener shares
 * lp, win, viewX and viewY with the outer class: a drag moves the window, a release snaps it to
 * the nearer side and saves that position on the view, and a tap goes to the view's click
 * listener.
 */
package com.torbedor.drama.plugin.ui.dialog;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;

import com.torbedor.drama.plugin.ui.activity.VideoActivity;
import com.torbedor.drama.plugin.ui.view.floatView.BaseFloatView;

/**
 * <p>Description: 浮层控制器</p>
 */
public class FloatDialogWrapper {

    /**
     * Null until initDialog succeeds; every other public method checks it before use.
     */
    public Dialog dialog;
    /**
     * The window's attribute object; its x and y hold the current top-left offset and are pushed
     * back with win.setAttributes after each change.
     */
    private WindowManager.LayoutParams lp;
    private Window win;
    /**
     * Running window position, kept equal to lp.x/lp.y; the drag handler adds finger deltas to it
     * and clamps it before copying it to lp.
     */
    private int viewX = 0;
    private int viewY = 0;
    private Context mContext;

    BaseFloatView baseFloatView;

    /**
     * Returns this for chaining, or null with nothing built when the context is not a
     * non-finishing VideoActivity or view is null.
     */
    public FloatDialogWrapper initDialog(Context context, BaseFloatView view, int saveStatus) {
        if (!checkActivityStatus(context)) return null;
        if (view == null) return null;
        this.mContext = context;
        baseFloatView = view;
        dialog = new FloatDialog(context, view);
        win = dialog.getWindow();
        // Touches are read from the decor view, so the whole window surface acts as the drag
        // handle.
        win.getDecorView().setOnTouchListener(new FloatingOnTouchListener());
        Rect rect = view.getFloatViewPosition(saveStatus);
        lp = win.getAttributes();
        // TOP|LEFT gravity makes lp.x and lp.y offsets from the top-left corner, matching the
        // Rect's left and top.
        lp.gravity = Gravity.TOP | Gravity.LEFT;
        lp.x = rect.left;
        lp.y = rect.top;
        viewX = rect.left;
        viewY = rect.top;
        win.setAttributes(lp);
        return this;
    }

    public void show(int saveStatus) {
        if (dialog == null) return;
        // The stored position is read again because it may differ from lp, for example after a
        // snap saved a new one; attributes are rewritten only when it differs.
        Rect floatViewPosition = baseFloatView.getFloatViewPosition(saveStatus);
        if(floatViewPosition.top != lp.y || floatViewPosition.left != lp.x ){
            lp.x = floatViewPosition.left;
            lp.y = floatViewPosition.top;
            viewX = floatViewPosition.left;
            viewY = floatViewPosition.top;
            win.setAttributes(lp);
        }
        dialog.show();
    }

    /**
     * Any other Context, including other activities, is rejected, so initDialog only builds inside
     * a running VideoActivity.
     */
    private boolean checkActivityStatus(Context context) {
        if (context instanceof VideoActivity) {
            VideoActivity activity = (VideoActivity) context;
            return !activity.isFinishing();
        } else {
            return false;
        }
    }

    /**
     * Hides the window without dismissing it, so a later show can bring back the same dialog.
     */
    public void tempHide() {
        if (dialog != null && dialog.isShowing()) {
            dialog.hide();
        }
    }


    public boolean isShowing() {
        if (dialog != null) {
            return dialog.isShowing();
        } else {
            return false;
        }
    }

    public void dismiss() {
        // A dialog hidden by tempHide reports not showing but still holds its window.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Tracks one gesture at a time: isMove is set once the finger passes a 4-pixel threshold and
     * is cleared on ACTION_UP, while lastClickTime spans gestures to filter repeated taps.
     */
    private class FloatingOnTouchListener implements View.OnTouchListener {

        private int x;
        private int y;
        private int downX;
        private int downY;
        private boolean isMove = false;
        private long lastClickTime = 0;

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    // x and y hold the last applied finger position; they stay at the down point
                    // until a drag starts, so early small moves are measured against the down
                    // point.
                    x = (int) event.getRawX();
                    y = (int) event.getRawY();
                    downX = (int) event.getRawX();
                    downY = (int) event.getRawY();
                    Log.i("hc", "onTouch:ACTION_DOWN ");
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    int nowX = (int) event.getRawX();
                    int nowY = (int) event.getRawY();
                    int movedX = nowX - x;
                    int movedY = nowY - y;
                    if (!isMove) {
                        // Example: down at rawX 100, a move to 103 changes nothing, then a move to
                        // 106 gives movedX 6, sets isMove and shifts viewX by the full 6.
                        isMove = Math.abs(movedX) > 4 || Math.abs(movedY) > 4;
                    }
                    if (isMove) {
                        x = nowX;
                        y = nowY;
                        // The checks below keep the window inside getSaveRect(): with left 0,
                        // right 1080 and width 200, viewX 950 becomes 880. Left is tested before
                        // right, so if the view is wider than the rect the right-edge value is the
                        // one kept.
                        viewX = viewX + movedX;
                        viewY = viewY + movedY;

                        // left
                        if (viewX < baseFloatView.getSaveRect().left) {
                            viewX = baseFloatView.getSaveRect().left;
                        }
                        // right
                        if (viewX + baseFloatView.getWidth() > baseFloatView.getSaveRect().right) {
                            viewX = baseFloatView.getSaveRect().right - baseFloatView.getWidth();
                        }
                        // top
                        if (viewY < baseFloatView.getSaveRect().top) {
                            viewY = baseFloatView.getSaveRect().top;
                        }
                        // bottom
                        if (viewY + baseFloatView.getHeight() > baseFloatView.getSaveRect().bottom) {
                            viewY = baseFloatView.getSaveRect().bottom - baseFloatView.getHeight();
                        }

                        lp.x = viewX;
                        lp.y = viewY;

                        win.setAttributes(lp);
                    }
                    Log.i("hc", "onTouch:ACTION_MOVE ");
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    if (isMove) {
                        // A drag snaps to a side. A tap reaches the click listener only if
                        // isClickAccepted() accepts it.
                        adsorbLeftAndRight();
                    } else if (isClickAccepted()) {
                        BaseFloatView.OnFloatClickListener listener = baseFloatView.getOnFloatClickListener();
                        if (null != listener) {
                            listener.onClick(baseFloatView);
                        }
                    }
                    // Cleared so the next gesture starts with the threshold check again.
                    isMove = false;
                    break;
                }
            }
            // Returning false leaves the event unconsumed, so the decor view's own touch handling
            // still runs.
            return false;
        }

        /**
         * 贴近左右两侧
         */
        private void adsorbLeftAndRight() {
            // Picks the side that holds the view's horizontal centre: with screen width 1080 and
            // view width 200, lp.x 400 gives 500 <= 540 and goes to the save rect's left edge,
            // while lp.x 500 gives 600 and goes to right - 200.
            int center = baseFloatView.getScreenWidth() / 2;
            int endX;
            if (lp.x + baseFloatView.getWidth() / 2 <= center) {
                endX = baseFloatView.getSaveRect().left;
            } else {
                endX = baseFloatView.getSaveRect().right - baseFloatView.getWidth();
            }
            int startX = lp.x;
            // Runs for 300 ms with deceleration; each frame writes both lp.x and viewX, so a drag
            // started during the animation continues from the drawn position.
            ValueAnimator valueAnimator = ValueAnimator.ofInt(startX, endX).setDuration(300);
            valueAnimator.setRepeatCount(0);
            valueAnimator.setInterpolator(new DecelerateInterpolator());
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int animPosX = (int) animation.getAnimatedValue();
                    lp.x = animPosX;
                    viewX = animPosX;
                    win.setAttributes(lp);
                }
            });
            valueAnimator.start();
            // Saves the target as soon as the animation starts; only left and top carry the
            // position, and right and bottom are passed as -1.
            baseFloatView.saveFloatViewPosition(new Rect(endX, lp.y, -1, -1));
        }

        /**
         * Accepts a tap only when at least 1000 ms have passed since the last accepted one;
         * rejected taps leave lastClickTime alone, so rapid tapping does not extend the blocked
         * span. Example: after a tap accepted at t, taps at t+400 and t+900 are dropped and one at
         * t+1000 is accepted. The first tap passes because lastClickTime starts at 0.
         */
        private boolean isClickAccepted() {
            boolean accepted = false;
            long now = System.currentTimeMillis();
            long shakeTime = now - lastClickTime;
            if (0 < shakeTime && shakeTime < 1000) {
                accepted = false;
            } else {
                accepted = true;
                lastClickTime = now;
            }
            return accepted;
        }
    }
}
