// Stand-in for the player SDK.
package com.zalnera.sdk.pplibrary.mobile.ppbox;

import android.content.Context;

public class Helpers {
    public static void startP2PEngine(Context context) {
    }
}
