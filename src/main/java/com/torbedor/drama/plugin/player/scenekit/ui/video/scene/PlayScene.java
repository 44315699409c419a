/*
 * Integer codes for the play scene a video item is shown in, and the text label for each code.
 */
package com.torbedor.drama.plugin.player.scenekit.ui.video.scene;

/**
 * PlayScene
 * 播放场景
 */
public class PlayScene {

    public static final int SCENE_UNKNOWN = 0;
    public static final int SCENE_SHORT = 1;
    public static final int SCENE_FULLSCREEN = 5;

    /**
     * Codes other than 1 and 5, including 0, fall through to "unknown"; for example map(2) returns
     * "unknown".
     */
    public static String map(int scene) {
        switch (scene) {
            case SCENE_SHORT:
                return "short";
            case SCENE_FULLSCREEN:
                return "fullscreen";
            case SCENE_UNKNOWN:
            default:
                return "unknown";
        }
    }
}
