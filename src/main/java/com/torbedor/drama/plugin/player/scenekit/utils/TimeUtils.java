package com.torbedor.drama.plugin.player.scenekit.utils;

import java.util.Locale;

public class TimeUtils {
    /** Milliseconds as "mm:ss", or "h:mm:ss" from one hour on; 0 gives "00:00". */
    public static String time2String(long ms) {
        long seconds = Math.max(ms, 0) / 1000;
        long h = seconds / 3600;
        long m = seconds % 3600 / 60;
        long s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s)
                : String.format(Locale.US, "%02d:%02d", m, s);
    }
}
