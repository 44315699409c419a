// Stand-in for the host's HandlerUtil: one main-thread Handler.
package com.torbedor.utils;

import android.os.Handler;
import android.os.Looper;

public class HandlerUtil {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static Handler getCurrHandler() { return HANDLER; }

    public static void postDelay(long delayMs, Runnable r) { HANDLER.postDelayed(r, delayMs); }

    public static void runOnUiThread(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else HANDLER.post(r);
    }
}
