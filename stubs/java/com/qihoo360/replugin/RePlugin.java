// Stand-in for the RePlugin library: the plug-in and host contexts are both the plug-in's
// Application once it exists (PluginBaseApp sets it).
package com.qihoo360.replugin;

import android.content.Context;

public class RePlugin {
    private static Context context;

    public static void setContext(Context app) {
        context = app;
    }

    public static Context getPluginContext() {
        return context;
    }

    public static Context getHostContext() {
        return context;
    }
}
