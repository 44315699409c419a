// Stand-in for the host's logger: writes to android.util.Log.
package com.torbedor.utils;

import android.util.Log;

public class LOG {
    private static final String TAG = "LOG";

    public static void D(String tag, String msg) { Log.d(tag, String.valueOf(msg)); }

    public static void E(String tag, String msg) { Log.e(tag, String.valueOf(msg)); }

    public static void d(String msg) { Log.d(TAG, String.valueOf(msg)); }

    public static void e(String msg) { Log.e(TAG, String.valueOf(msg)); }

    public static void e(Throwable t) { Log.e(TAG, "", t); }
}
