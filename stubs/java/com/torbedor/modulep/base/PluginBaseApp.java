// Stand-in for the host's plug-in base library: the plug-in's Application, which becomes the
// plug-in and host context and starts the host utilities.
package com.torbedor.modulep.base;

import android.app.Application;

import com.qihoo360.replugin.RePlugin;
import com.torbedor.utils.ActivityStack;
import com.torbedor.utils.ContextUtils;

public class PluginBaseApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        RePlugin.setContext(this);
        ContextUtils.init(this);
        ActivityStack.init(this);
    }
}
