// Stand-in for the host's Util: dp and system-bar sizes, date formatting.
package com.torbedor.utils;

import android.content.Context;
import android.content.res.Resources;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Util {
    public static int dipToPixel2(int dip) {
        return (int) (dip * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int getStatusBarHeight() { return systemDimen("status_bar_height"); }

    public static int getBottomStatusHeight(Context context) { return systemDimen("navigation_bar_height"); }

    public static String getTimeFormatStr(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    private static int systemDimen(String name) {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier(name, "dimen", "android");
        return id == 0 ? 0 : res.getDimensionPixelSize(id);
    }
}
