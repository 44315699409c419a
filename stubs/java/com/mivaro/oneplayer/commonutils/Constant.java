// Stand-in for the player SDK.
package com.mivaro.oneplayer.commonutils;

public class Constant {
    public static class ScreenFitType {
        public static final int VIDEO_SCALE_MODE_FIT = 0;
        public static final int VIDEO_SCALE_MODE_FIT_CROP = 1;
    }

    public static class PlayState {
        /** PlayerBridge.getCurrentState() after a failed request. */
        public static final int STATE_ERROR = -1;
    }
}
