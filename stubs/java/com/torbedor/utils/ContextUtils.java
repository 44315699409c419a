// Stand-in for the host's ContextUtils: holds the application context (set by PluginBaseApp).
package com.torbedor.utils;

import android.content.Context;

public class ContextUtils {
    private static Context context;

    public static void init(Context c) { context = c; }

    public static Context getContext() { return context; }
}
