/*
 * Static hooks that the page view calls when its item list is replaced or appended and when the
 * view is destroyed; as shown, each one returns without acting on its argument.
 */
package com.torbedor.drama.plugin.player.scenekit.ui.video.scene.shortvideo;

import com.torbedor.drama.plugin.player.scenekit.data.model.VideoItem;

import java.util.List;

public class ShortVideoStrategy {

    public static void setItems(List<VideoItem> videoItems) {
    }

    public static void appendItems(List<VideoItem> videoItems) {
    }

    public static void setEnabled(boolean enabled) {
    }
}
