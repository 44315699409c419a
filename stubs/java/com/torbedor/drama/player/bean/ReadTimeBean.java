// Stand-in for the host's read-time bean: the day's watch time.
package com.torbedor.drama.player.bean;

public class ReadTimeBean {
    private final long todayReadTime;

    public ReadTimeBean(int type, long todayReadTime, int state) {
        this.todayReadTime = todayReadTime;
    }

    public long getTodayReadTime() {
        return todayReadTime;
    }
}
