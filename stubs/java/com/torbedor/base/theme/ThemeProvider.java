// Stand-in for the host's theme provider: a theme's id looked up by its resource name
// ("Theme_Base_Dialog", or with dots for "Theme_MaterialComponents").
package com.torbedor.base.theme;

import android.content.Context;
import android.content.res.Resources;

import com.qihoo360.replugin.RePlugin;

public class ThemeProvider {
    private static final ThemeProvider INSTANCE = new ThemeProvider();

    public static ThemeProvider getInstance() {
        return INSTANCE;
    }

    public int getThemeIdByName(String name) {
        Context context = RePlugin.getHostContext();
        Resources res = context.getResources();
        int id = res.getIdentifier(name, "style", context.getPackageName());
        return id != 0 ? id : res.getIdentifier(name.replace('_', '.'), "style", context.getPackageName());
    }
}
