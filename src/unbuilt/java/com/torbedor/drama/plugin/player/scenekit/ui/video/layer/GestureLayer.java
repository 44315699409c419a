/*
 * Turns touch gestures on a GestureHView into player controls: vertical drags on the left half
 * change window brightness, vertical drags on the right half change media volume, horizontal drags
 * preview a seek position, and a long press shows a fast-forward view. onBindVideoView stores the
 * view and routes its touches into a Gesture, whose GestureHelper callback overrides drive a small
 * state machine kept in mState. While idle, the first scroll of a drag picks the mode. Later
 * scrolls feed that mode's accumulator, and onUp or onCancel ends the mode and returns to idle.
 * Long press, taps and scrolls are ignored while the top activity requests portrait orientation.
 */
package com.torbedor.drama.plugin.player.scenekit.ui.video.layer;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.torbedor.drama.plugin.player.scenekit.ui.video.scene.shortvideo.view.GestureHView;
import com.torbedor.drama.plugin.player.scenekit.utils.GestureHelper;
import com.torbedor.drama.plugin.player.scenekit.utils.UIUtils;
import com.torbedor.drama.plugin.ui.activity.VideoActivity;
import com.torbedor.utils.ActivityStack;

import java.lang.ref.WeakReference;

public class GestureLayer {
    GestureHView gestureHView;

    /**
     * Must be called before touch handling can do anything, since every callback reads
     * gestureHView through the layer; binding again replaces the stored view but leaves the
     * earlier view's listener set.
     */
    public void onBindVideoView(GestureHView shortSeriesVideoView) {
        gestureHView = shortSeriesVideoView;
        Gesture gesture = new Gesture(shortSeriesVideoView.getContext(), this);
        gestureHView.setOnTouchListener(gesture::onTouchEvent);
    }

    private static class Gesture extends GestureHelper {

        /**
         * Held weakly so the touch listener kept by the view does not by itself keep this layer
         * reachable.
         */
        private final WeakReference<GestureLayer> mLayerRef;

        // Gesture
        private static final int STATE_IDLE = 0;
        /**
         * Modes of one touch sequence; only one is active at a time in mState, and STATE_IDLE
         * means the next scroll may choose a new one.
         */
        private static final int STATE_CHANGING_BRIGHTNESS = 1;
        private static final int STATE_CHANGING_VOLUME = 2;
        private static final int STATE_CHANGING_PROGRESS = 3;
        private static final int STATE_CHANGING_LONG_PRESS = 4;//倍速

        /**
         * The brightness drag accumulates percent in mBrightnessProgress, while
         * mBrightnessProgressLast holds the part already applied, so only whole-percent
         * differences reach the window.
         */
        float mBrightnessProgress = 0;//亮度百分比累计
        float mBrightnessProgressLast = 0;
        private float mVolumeProgress = 0;
        private float mVolumeProgressLast = 0;
        int orientation;
        /**
         * Volume percent at the start of the drag, updated after each applied step; changeVolume
         * adds steps to this value instead of rereading the stream volume.
         */
        private int mVolumeCurProgress = 0;


        /**
         * Seek drag state: mProgressPosition accumulates an offset in player duration units,
         * mProgressPositionLast holds the part already applied, and mCurrentProgress is the
         * previewed position.
         */
        long mProgressPosition;
        long mProgressPositionLast;
        long mCurrentProgress;
        private int mState;


        public Gesture(Context context ,GestureLayer layer) {
            super(context);
            mLayerRef = new WeakReference<>(layer);
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return check();
        }

        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
            if (!isFullScreen()) {
                return;
            }
            GestureHView gestureBtmSeriesVideoView = mLayerRef.get().gestureHView;
            if (gestureBtmSeriesVideoView == null) {
                return;
            }
            // Setting this state makes later scrolls in the same touch sequence return false, and
            // the next up or cancel hides the fast-forward view through stopForward.
            setState(STATE_CHANGING_LONG_PRESS);
            gestureBtmSeriesVideoView.showLongPressForwardView();
        }

        private boolean check() {
            return false;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (!isFullScreen()) {
                return false;
            }
            GestureHView gestureBtmSeriesVideoView = mLayerRef.get().gestureHView;
            if (gestureBtmSeriesVideoView == null) {
                return false;
            }
            gestureBtmSeriesVideoView.onSingleClick();
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (!isFullScreen()) {
                return false;
            }
            GestureHView gestureBtmSeriesVideoView = mLayerRef.get().gestureHView;
            if (gestureBtmSeriesVideoView == null) {
                return false;
            }
            gestureBtmSeriesVideoView.doubleClick();
            return true;
        }

        @Override
        public boolean onUp(MotionEvent e) {
            handleUpAndCancel();
            return false;
        }

        @Override
        public boolean onCancel(MotionEvent e) {
            handleUpAndCancel();
            return false;
        }

        private void handleUpAndCancel() {
            // Ends whichever mode the finished touch sequence was in and resets to idle, so the
            // next drag picks its mode afresh; idle needs no cleanup.
            switch (mState) {
                case STATE_IDLE:

                    break;
                case STATE_CHANGING_BRIGHTNESS:
                    stopChangeBrightness();
                    setState(STATE_IDLE);
                    break;
                case STATE_CHANGING_VOLUME:
                    stopChangeVolume();
                    setState(STATE_IDLE);
                    break;
                case STATE_CHANGING_PROGRESS:
                    stopChangeProgressPosition();
                    setState(STATE_IDLE);
                    break;
                case STATE_CHANGING_LONG_PRESS:
                    stopForward();
                    setState(STATE_IDLE);
                    break;
                default:
                    break;
            }
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (!isFullScreen()) {
                return false;
            }
            GestureHView gestureBtmSeriesVideoView = mLayerRef.get().gestureHView;
            if (gestureBtmSeriesVideoView == null) {
                return false;
            }
            int width = gestureBtmSeriesVideoView.getWidth();
            // The mode is fixed from the first scroll event of a drag. If the vertical delta is
            // larger, the touch's starting x picks brightness (left half) or volume (right half);
            // otherwise, including equal deltas, the drag is a seek. For example, with width 1080
            // a drag starting at x 300 adjusts brightness.
            if (mState == STATE_IDLE) {//只有不处于某个状态才需要进行状态的判定，否则会误判
                if (Math.abs(distanceX) < Math.abs(distanceY)) {
                    boolean isLeft = e1.getX() < width / 2f;
                    if (isLeft) {//拖动左边,调节亮度
                        setState(STATE_CHANGING_BRIGHTNESS);
                        startChangeBrightness();
                    } else {//拖动右边，调节声音
                        setState(STATE_CHANGING_VOLUME);
                        startChangeVolume();
                    }
                } else {
                    setState(STATE_CHANGING_PROGRESS);
                    startChangeProgressPosition();
                }
            }
            // Each active mode consumes the scroll and returns true; idle and long press leave it
            // unconsumed.
            switch (mState) {
                case STATE_IDLE:
                case STATE_CHANGING_LONG_PRESS:
                    return false;
                case STATE_CHANGING_BRIGHTNESS:
                    changeBrightness(distanceY);
                    return true;
                case STATE_CHANGING_VOLUME:
                    changeVolume(distanceY);
                    return true;
                case STATE_CHANGING_PROGRESS:
                    // The horizontal delta is negated, so a negative distanceX moves the preview
                    // forward.
                    changeProgressPosition(-distanceX);
                    return true;
            }
            return false;
        }

        public void setState(int state) {
            mState = state;
        }

        private void stopForward() {
            GestureHView gestureBtmSeriesVideoView = mLayerRef.get().gestureHView;
            if (gestureBtmSeriesVideoView == null) {
                return;
            }
            gestureBtmSeriesVideoView.hideLongPressForwardView();
        }

    /*
     * =====================亮度调节开始=============================
     * */

        /**
         * 开始调节亮度
         */
        private void startChangeBrightness() {
            // Only the accumulators reset here; the starting brightness is read from the window on
            // each applied step by getBrightByProgress.
            mBrightnessProgress = 0;
            mBrightnessProgressLast = 0;
        }

        /**
         * 具体调节亮度方法
         */
        private void changeBrightness(float resentY) {
            GestureHView gestureBtmSeriesVideoView = mLayerRef.get().gestureHView;
            if (gestureBtmSeriesVideoView == null) {
                return;
            }
            if (gestureBtmSeriesVideoView == null) return;
            int height = gestureBtmSeriesVideoView.getHeight();
            if (height <= 0) return;
            // A drag of half the view height equals 100 percent. For example, height 1000 and
            // distanceY 50 add 10; if the window brightness reads 40, newBright is 50, clamped to
            // 0..100.
            mBrightnessProgress += resentY / (height / 2f) * 100;//把y方向屏幕滑动距离按百分比转换
            // Truncation keeps sub-percent remainders in the accumulator, and adding only resent
            // to mBrightnessProgressLast carries those remainders into the next event.
            int resent = (int) (mBrightnessProgress - mBrightnessProgressLast);
            if (Math.abs(resent) >= 1) {// 滑动变化足够明显才执行效果
                int curBright = getBrightByProgress();
                int progressChange = Math.max(curBright + resent, 0);
                int newBright = Math.min(100, progressChange);
                mBrightnessProgressLast += resent;
                setBrightnessByProgress(newBright);
                gestureBtmSeriesVideoView.showProgressView(newBright, 1);
            }
        }


        /**
         * 结束调节亮度
         */
        private void stopChangeBrightness() {
            mBrightnessProgress = 0;
            mBrightnessProgressLast = 0;
            GestureHView gestureBtmSeriesVideoView = mLayerRef.get().gestureHView;
            if (gestureBtmSeriesVideoView == null) {
                return;
            }
            gestureBtmSeriesVideoView.hideProgressView();
        }

        /**
         *  =====================亮度调节结束======================
         */


        /**
         * 声音调节开始
         */
        private void startChangeVolume() {
            mVolumeProgress = 0;
            mVolumeProgressLast = 0;
            // Reads the current stream volume once as a percent, so that steps are applied
            // relative to it.
            mVolumeCurProgress = getVolumeByProgress();
        }

        /**
         * 具体调节声音方法
         */
        private void changeVolume(float resentY) {
            GestureHView gestureBtmSeriesVideoView = mLayerRef.get().gestureHView;
            if (gestureBtmSeriesVideoView == null) {
                return;
            }
            if (gestureBtmSeriesVideoView == null) return;
            int height = gestureBtmSeriesVideoView.getHeight();
            if (height <= 0) return;
            mVolumeProgress += resentY / (height / 2f) * 100;//把y方向屏幕滑动距离按百分比转换
            int resent = (int) (mVolumeProgress - mVolumeProgressLast);
            // Volume moves only in steps of at least 5 percent. For example, with height 1000, two
            // scrolls of distanceY 15 add 3 each; nothing happens until the total reaches 6, and
            // then 6 is added to mVolumeCurProgress and clamped to 0..100.
            if (Math.abs(resent) >= 5) {// 滑动变化足够明显才执行效果
                int progressChange = Math.max(mVolumeCurProgress + resent, 0);
                int newBright = Math.min(100, progressChange);
                mVolumeProgressLast += resent;
                mVolumeCurProgress = newBright;
                setVolumeProgress(mVolumeCurProgress);
                gestureBtmSeriesVideoView.showProgressView(mVolumeCurProgress, 0);
            }
        }


        /**
         * 结束调节声音
         */
        private void stopChangeVolume() {
            mVolumeProgress = 0;
            mVolumeProgressLast = 0;
            mVolumeCurProgress = 0;
            GestureHView gestureBtmSeriesVideoView = mLayerRef.get().gestureHView;
            if (gestureBtmSeriesVideoView == null) {
                return;
            }
            gestureBtmSeriesVideoView.hideProgressView();
        }


        /**
         *  =====================声音调节结束======================
         */


        /**
         * 进度调节开始
         */
        private void startChangeProgressPosition() {
            mProgressPosition = 0;
            mProgressPositionLast = 0;
            GestureHView gestureBtmSeriesVideoView = mLayerRef.get().gestureHView;
            if (gestureBtmSeriesVideoView == null) {
                return;
            }
            // The seek preview starts from the player's current position.
            mCurrentProgress = gestureBtmSeriesVideoView.getPlayerCurDuration();
        }

        /**
         * 具体调节进度方法
         */
        private void changeProgressPosition(float resentX) {
            GestureHView gestureBtmSeriesVideoView = mLayerRef.get().gestureHView;
            if (gestureBtmSeriesVideoView == null) {
                return;
            }
            if (gestureBtmSeriesVideoView == null) return;
            int width = gestureBtmSeriesVideoView.getWidth();
            if (width <= 0) return;
            long duration = gestureBtmSeriesVideoView.getPlayerDuration();
            // Half the view width spans the whole duration. For example, width 1000, duration
            // 60000 and resentX 50 add 6000; differences of 100 units or less are held back, and
            // the result is clamped to 0..duration.
            mProgressPosition += resentX / (width / 2f) * duration;//把x方向屏幕滑动距离按比例转换为时长
            long resent = mProgressPosition - mProgressPositionLast;
            if (Math.abs(resent) > 100) {// 滑动变化足够明显才执行效果
                mCurrentProgress = Math.min(duration, Math.max(0, mCurrentProgress + resent));
                mProgressPositionLast += resent;
                gestureBtmSeriesVideoView.showAdvanceDurationView(mCurrentProgress);
            }
        }


        /**
         * 进度调节结束
         */
        private void stopChangeProgressPosition() {
            GestureHView gestureBtmSeriesVideoView = mLayerRef.get().gestureHView;
            if (gestureBtmSeriesVideoView == null) {
                return;
            }
            // Hands the final previewed position to the view on release; the accumulators are
            // cleared afterwards.
            gestureBtmSeriesVideoView.hideAdvanceDurationView(mCurrentProgress);
            mProgressPosition = 0;
            mProgressPositionLast = 0;
            mCurrentProgress = 0;
        }
        /**
         *  =====================进度调节结束======================
         */


        public int getBrightByProgress() {
            Activity activity = activity();
            if (activity == null) {
                return 0;
            }
            Window window = activity.getWindow();
            if (window == null) return 0;
            WindowManager.LayoutParams attributes = window.getAttributes();
            if (attributes == null) return 0;
            float brightness = attributes.screenBrightness;
            // A screenBrightness of -1 is the window's "no override" value, so the brightness from
            // UIUtils is used instead. A value of 0.35 gives 35. The method returns 0 when no
            // VideoActivity window is available.
            if (brightness == -1) {
                brightness = UIUtils.getSystemBrightness(activity);
            }
            return Math.max((int) (brightness * 100), 0);
        }


        public void setBrightnessByProgress(int progress) {
            Activity activity = activity();
            if (activity == null) {
                return;
            }
            Window window = activity.getWindow();
            if (window == null) return;
            WindowManager.LayoutParams attributes = window.getAttributes();
            if (attributes == null) return;
            // Writes the percent back as a 0..1 override on this window only, so 50 becomes 0.5.
            float brightness = progress / 100f;
            attributes.screenBrightness = brightness;
            window.setAttributes(attributes);
        }

        private int getVolumeByProgress() {
            Activity activity = activity();
            if (activity == null) {
                return 0;
            }
            // Returns stream volume as a percent of its maximum, truncated; for example, 6 of 15
            // gives 40.
            return Math.max((int) ((float) getMediaVolume() / getMediaMaxVolume() * 100f), 0);
        }


        private void setVolumeProgress(int progress) {
            // Inverse of getVolumeByProgress, truncated; for example, 60 percent of a maximum of
            // 15 gives index 9.
            int i = (int) ((progress / 100f) * getMediaMaxVolume());
            setMediaVolume(i);
        }


        public final FragmentActivity activity() {
            Context context = context();
            // Only a VideoActivity context is accepted; any other context yields null, which makes
            // brightness reads return 0 and brightness writes do nothing.
            if (context instanceof VideoActivity) {
                return (VideoActivity) context;
            }
            return null;
        }

        public final Context context() {
            GestureHView gestureBtmSeriesVideoView = mLayerRef.get().gestureHView;
            if (gestureBtmSeriesVideoView != null) {
                return gestureBtmSeriesVideoView.getContext();
            }

            return null;
        }


        private AudioManager audioManager(Context context) {
            return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }

        /**
         * The three audio helpers all act on STREAM_MUSIC using the bound view's context;
         * setMediaVolume passes flags 0, so no system volume UI is requested.
         */
        public int getMediaMaxVolume() {
            AudioManager audioManager = audioManager(context());
            return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        }

        public int getMediaVolume() {
            AudioManager audioManager = audioManager(context());
            return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }

        public void setMediaVolume(int volume) {
            AudioManager audioManager = audioManager(context());
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        }

        public boolean isFullScreen() {
            ActivityStack stack = ActivityStack.getInstance();
            // Full screen is inferred from the top activity in ActivityStack, not from the bound
            // view's activity: any requested orientation other than portrait, including
            // unspecified, counts as full screen.
            int requestedOrientation = stack.getTopActivity().getRequestedOrientation();
            return requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
    }
}
