// Stand-in for the host's SPHelperTemp: strings in the app's SharedPreferences.
package com.torbedor.utils.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.torbedor.utils.ContextUtils;

public class SPHelperTemp {
    private static final SPHelperTemp INSTANCE = new SPHelperTemp();

    public static SPHelperTemp getInstance() { return INSTANCE; }

    private SharedPreferences sp() {
        return ContextUtils.getContext().getSharedPreferences("sp_helper_temp", Context.MODE_PRIVATE);
    }

    public String getString(String key, String def) { return sp().getString(key, def); }

    public void setString(String key, String value) { sp().edit().putString(key, value).apply(); }
}
