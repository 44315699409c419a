/*
 * Times reading sessions and feeds their lengths into the stored daily total. start() stamps the
 * start time, pause() closes the open interval, and playEvent(long) closes it with extra time
 * added, then restarts timing. Closing an interval drops anything under 200 ms. Otherwise it may
 * post a report event, records the start in PlayRecordUtil.mLastStartTime, notifies the listener,
 * resets the timer and adds the length to the stored total.
 */
package com.torbedor.drama.plugin.utils;

import android.os.Looper;
import android.text.format.DateUtils;

import com.torbedor.utils.LOG;
import com.torbedor.utils.livedatabus.LiveDataBus;

public class Duration {
    private final static String TAG = "Duration";
    private long mStartTime;
    private long mEndTime;
    private final static int MIN_DURATION = 200;
    OnTrackTimeListener onTrackTimeListener;

    //获取今日已阅读时长（包含当前阅读时长）
    public long getTodayReadDuration() {
        long currentDuration = 0;
        // A zero start time means no interval is open, so only the stored total is returned.
        if (mStartTime > 0) {
            currentDuration = System.currentTimeMillis() - mStartTime;
        }
        return currentDuration + PlayRecordUtil.getReadTime().getTodayReadTime();
    }

    public void start() {
        mStartTime = System.currentTimeMillis();
    }

    public void pause() {
        playEvent();
    }

    /**
     * Moving the start back by duration makes the closed interval include that extra time, e.g.
     * start 10,000, now 15,000, duration 3,000 gives start 7,000 and a reported 8,000 ms. Timing
     * then restarts at now; if no interval was open nothing happens.
     */
    public void playEvent(long duration) {
        if (mStartTime == 0) {
            return;
        }
        mStartTime -= duration;
        playEvent();
        mStartTime = System.currentTimeMillis();
    }

    private void playEvent() {
        if (mStartTime == 0) {
            return;
        }
        mEndTime = System.currentTimeMillis();
        long duration = mEndTime - mStartTime;
        // Short intervals reset the timer without notifying the listener or touching the stored
        // total.
        if (duration < MIN_DURATION) {
            //采集无效
            mStartTime = mEndTime = 0;
            return;
        }
        // Fires when no start has been recorded yet or the last recorded start was on an earlier
        // day.
        if (PlayRecordUtil.mLastStartTime == 0 || !DateUtils.isToday(PlayRecordUtil.mLastStartTime)) {
            // 发送数据上报事件
            LOG.D(TAG, "send sm_report_event " + PlayRecordUtil.mLastStartTime);
            // LiveData allows setValue only on the main thread; other threads must use postValue.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                LiveDataBus.get().with("sm_report_event").setValue("report");
            } else {
                LiveDataBus.get().with("sm_report_event").postValue("report");
            }
        }
        PlayRecordUtil.mLastStartTime = mStartTime;
        // Listener exceptions are logged so the reset and the stored total still run.
        try {
            if (onTrackTimeListener != null) {
                onTrackTimeListener.onTrackTime(mStartTime, mEndTime, duration);
            }
        } catch (Exception e) {
            LOG.E(TAG, e.getMessage());
        }
        // After this reset, another pause without start() returns early instead of counting twice.
        mStartTime = mEndTime = 0;
        PlayRecordUtil.setTodayReadTime(duration);
    }

    public void setTrackTimeListener(OnTrackTimeListener trackTimeListener) {
        this.onTrackTimeListener = trackTimeListener;
    }

    public interface OnTrackTimeListener {
        void onTrackTime(long startTime, long endTime, long duration);
    }
}
