/*
 * Sets the window's system UI flags for full screen. Both variants hide the navigation bar in
 * sticky immersive mode and lay content out behind it; only setFullScreen also hides the status
 * bar.
 */
package com.torbedor.drama.plugin.player.scenekit.ui.video.scene;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public class PlaySceneNavigator {
    private static final int HIDE_NAVIGATION = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    /** Hides the status and navigation bars. */
    public static void setFullScreen(Context context) {
        setSystemUi(context, HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    /** Hides the navigation bar and keeps the status bar. */
    public static void setFullScreenWithStatusBar(Context context) {
        setSystemUi(context, HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    /**
     * A context that is not an Activity is ignored. The flags replace the decor view's previous
     * flags rather than adding to them.
     */
    private static void setSystemUi(Context context, int flags) {
        if (context instanceof Activity) {
            ((Activity) context).getWindow().getDecorView().setSystemUiVisibility(flags);
        }
    }
}
