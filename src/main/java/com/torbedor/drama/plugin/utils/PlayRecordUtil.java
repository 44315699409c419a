/*
 * Keeps each account's reading total for the current day in CommonConfig, under keys that end with
 * the account name obtained through Router. checkToday() runs before every read and write and
 * zeroes the total once the stored clear time is no longer today. mLastStartTime is shared state
 * that Duration writes and reads to decide when to send its report event.
 */
package com.torbedor.drama.plugin.utils;

import android.text.format.DateUtils;

import com.torbedor.app.account.api.IAccount;
import com.torbedor.drama.player.bean.ReadTimeBean;
import com.torbedor.router.api.Router;
import com.torbedor.utils.LOG;

public class PlayRecordUtil {
    private static long resumeTime = -1;
    private final static String TAG = "PlayRecord";
    /**
     * Set by Duration to the start of the last counted interval; zero means none yet.
     */
    public static long mLastStartTime = 0;

    /**
     * Each account name keeps its own day-reset timestamp.
     */
    private final static String KEY_CLEAR_TIME = "player_clear_time";
    private final static String PLAYER_CUR_START_READ_TIME = "player_cur_start_read_time";
    private final static String PLAYER_TODAY_READ_TIME = "player_today_read_time";
    private final static String PLAYER_TODAY_READ_USER = "player_today_read_user";
    private final static String PLAYER_TOTAL_READ_TIME = "player_total_read_time";

    public static ReadTimeBean getReadTime() {
        // If the account lookup throws, userName keeps this initial value and the read still goes
        // ahead.
        String userName = "";
        try {
            userName = ((IAccount) Router.getInstance().getProvider("/main/account/account/")).getName();
        } catch (Throwable e) {
            LOG.e(e);
        }
        checkToday();
        long todayReadTime = CommonConfig.getLong(PLAYER_TODAY_READ_TIME + userName, 0);
        // Only the today total is filled in; the other two fields are zero.
        return new ReadTimeBean(0, todayReadTime, 0);
    }

    /**
     * @param readTime milliseconds
     */
    public static void setTodayReadTime(long readTime) {
        // Checking first makes an addition on a new day start from zero, e.g. 50,000 stored
        // yesterday plus 3,000 now leaves 3,000.
        checkToday();
        // A failed account lookup skips the write, so this reading time is not added.
        try {
            String userName = ((IAccount) Router.getInstance().getProvider("/main/account/account/")).getName();
            long todayReadTime = CommonConfig.getLong(PLAYER_TODAY_READ_TIME + userName, 0);
            CommonConfig.setLong(PLAYER_TODAY_READ_TIME + userName, todayReadTime + readTime);
        } catch (Throwable e) {
            LOG.e(e);
        }
    }

    /**
     * Returns true only when the day changed for the current account and its total was cleared.
     * A failed account lookup clears nothing.
     */
    private static boolean checkToday() {
        try {
            String userName = ((IAccount) Router.getInstance().getProvider("/main/account/account/")).getName();
            long time = CommonConfig.getLong(KEY_CLEAR_TIME + userName, 0);
            // A stored value of 0 is not today, so the first call for an account clears its total
            // and stamps the time.
            if (!DateUtils.isToday(time)) {
                CommonConfig.setLong(KEY_CLEAR_TIME + userName, System.currentTimeMillis());

                //不是同一天清空数据
                CommonConfig.setLong(PLAYER_TODAY_READ_TIME + userName, 0);
                LOG.E(TAG, "不是同一天了，清空数据");
                return true;
            }
        } catch (Throwable e) {
            LOG.e(e);
        }
        return false;
    }
}
