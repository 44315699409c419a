/*
 * Playback progress bar that wraps a SeekBar and maps its integer progress to millisecond
 * positions using the duration. The player pushes positions in through setCurrentPosition. A user
 * drag is bracketed by onStartTrackingTouch and onStopTrackingTouch, which set mTouchSeeking.
 * While it is set, incoming positions are ignored and drag updates go to the OnUserSeekListener as
 * start, peeking and stop events.
 */
package com.torbedor.drama.plugin.player.scenekit.ui.video.scene.shortvideo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torbedor.drama.plugin.player.R;
import com.torbedor.utils.extension.ZYKotlinExtensionKt;

public class MediaSeekBar extends RelativeLayout {

    private final View rootView;

    private SeekBar seekBar;

    private long mDuration;

    private OnUserSeekListener mOnUserSeekListener;

    /**
     * Set only between start and stop tracking, so a pushed playback position cannot move the
     * thumb under the finger.
     */
    private boolean mTouchSeeking;

    /**
     * The last position pushed in by the player, in milliseconds; it is left untouched while
     * dragging.
     */
    private long currentPosition;

    public MediaSeekBar(@NonNull Context context) {
        this(context, null);
    }

    public MediaSeekBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MediaSeekBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.media_player_seekbar, this, true);
        seekBar = rootView.findViewById(R.id.seekBar);
        // Any touch on the whole layout is forwarded to the seek bar and consumed, so the larger
        // area acts as the drag target.
        setOnTouchListener((v, event) -> {
            seekBar.dispatchTouchEvent(event);
            return true;
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            // Progress at touch-down, kept so that the stop event can report where the drag began.
            int mStartSeekProgress = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress maps linearly to time: with a duration of 120000 and a max of 120,
                // progress 30 gives 0.25 and 30000 ms.
                final float percent = progress / (float) seekBar.getMax();
                final long currentPosition = (int) (mDuration * percent);
                if (!mTouchSeeking) {
                    return;
                }
                if (mOnUserSeekListener != null && fromUser) {
                    mOnUserSeekListener.onUserSeekPeeking(currentPosition);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // A repeated start without a stop is ignored, so the recorded start progress stays
                // at the first touch-down.
                if (mTouchSeeking) {
                    return;
                }
                setSeekBarDragging(true);
                mTouchSeeking = true;
                mStartSeekProgress = seekBar.getProgress();
                final float startSeekPercent = mStartSeekProgress / (float) seekBar.getMax();
                final long startSeekPosition = (long) (mDuration * startSeekPercent);
                if (mOnUserSeekListener != null) {
                    mOnUserSeekListener.onUserSeekStart(startSeekPosition);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (!mTouchSeeking) {
                    return;
                }
                setSeekBarDragging(false);
                mTouchSeeking = false;
                final float startSeekPercent = mStartSeekProgress / (float) seekBar.getMax();
                final float currentPercent = seekBar.getProgress() / (float) seekBar.getMax();
                final long startSeekPosition = (long) (mDuration * startSeekPercent);
                final long currentPosition = (long) (mDuration * currentPercent);
                if (mOnUserSeekListener != null) {
                    mOnUserSeekListener.onUserSeekStop(startSeekPosition, currentPosition);
                }
            }
        });
    }

    private void setSeekBarDragging(boolean isStartDrag) {
        if (isStartDrag) {
            setProgressbarDrawable(true);
            // This keeps ancestors such as a scrolling list from taking over the gesture while the
            // thumb is being dragged.
            requestDisallowInterceptTouchEvent(true);
            seekBar.setThumb(ZYKotlinExtensionKt.resToDrawable(R.drawable.shape_seek_thumb_light, getContext()));
        }
        else {
            setProgressbarDrawable(false);
            requestDisallowInterceptTouchEvent(false);
            seekBar.setThumb(ZYKotlinExtensionKt.resToDrawable(R.drawable.shape_seek_thumb, getContext()));
        }
    }

    public void setDuration(long duration) {
        mDuration = duration;
        // The max is one step per second, but never below 100. For example, 30000 ms gives 30,
        // which is raised to 100, and 300000 ms gives 300.
        seekBar.setMax(Math.max((int) (duration / 1000), 100));
    }

    public long getDuration() {
        return mDuration;
    }

    public void setCurrentPosition(long currentPosition) {
        if (!mTouchSeeking) {
            this.currentPosition = currentPosition;
            // This is the inverse of the listener mapping. If mDuration is 0, the float result is
            // NaN or infinity, and the int cast turns it into 0 or Integer.MAX_VALUE.
            int progress = (int) (currentPosition / (float) mDuration * seekBar.getMax());
            seekBar.setProgress(progress);
        }
    }

    public long getOriginalProgress() {
        return currentPosition;
    }

    public void setCachePercent(int cachePercent) {
    }

    public void setOnSeekListener(OnUserSeekListener listener) {
        this.mOnUserSeekListener = listener;
    }

    public void setSeekEnabled(boolean isEnabled) {
        seekBar.setEnabled(isEnabled);
    }

    /**
     * The light drawables are used while dragging and the normal ones at rest, switched by
     * setSeekBarDragging.
     */
    public void setProgressbarDrawable(boolean isLight) {
        if (isLight) {
            seekBar.setProgressDrawable(getResources().getDrawable(R.drawable.seekbar_progress_light));
        }
        else {
            seekBar.setProgressDrawable(getResources().getDrawable(R.drawable.seekbar_progress));
        }
    }

    /**
     * Positions are in milliseconds, derived from progress and duration. Start reports the
     * touch-down position, peeking reports each user-made change during the drag, and stop reports
     * both the start and final positions.
     */
    public interface OnUserSeekListener {

        void onUserSeekStart(long currentPosition);

        void onUserSeekPeeking(long peekingPosition);

        void onUserSeekStop(long startPosition, long endPosition);

    }
}
