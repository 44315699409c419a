// Stand-in for the player SDK.
package com.zalnera.sdk.pplibrary.utils;

import android.util.Log;

public class TLog {
    public static void d(String msg) {
        Log.d("TLog", msg);
    }
}
