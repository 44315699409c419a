/*
 * Debug-logs a call under the tag "scenekit" as the owner's simple class name, its hashCode in
 * hex, the method name and the args array. A null owner throws.
 */
package com.torbedor.drama.plugin.player.scenekit.utils;

import android.util.Log;

import java.util.Arrays;

public class L {
    private static final String TAG = "scenekit";

    /** Logs "Owner@hash method [args]". */
    public static void d(Object owner, String method, Object... args) {
        Log.d(TAG, owner.getClass().getSimpleName() + "@" + Integer.toHexString(owner.hashCode())
                + " " + method + " " + Arrays.toString(args));
    }
}
