/*
 * Keeps track of the one item view that was last started, so that starting a different item first
 * stops the old one. togglePlayback binds a view and starts it. stopPlayback and changeStreamFt
 * act only on that bound view. resumePlayback instead acts on whichever view it is passed.
 */
package com.torbedor.drama.plugin.player.scenekit.ui.video.scene;

import com.torbedor.drama.plugin.player.scenekit.ui.video.scene.shortvideo.view.ShortVideoItemView;

/**
 * 播放控制器
 */
public class PlaybackController {

    private static String TAG = "PlaybackController";

    /**
     * The last non-null view passed to togglePlayback; it stays null until the first such call and
     * nothing here sets it back to null.
     */
    ShortVideoItemView videoItemView;

    public void togglePlayback(ShortVideoItemView videoView) {
        if (videoView == null) return;

        if (videoItemView == null) {
            bind(videoView);
            videoView.startPlayback();
        } else {
            // This is a reference comparison: the same instance is restarted without being
            // stopped, while a different view first stops the old one and then takes its place as
            // the bound view.
            if (videoView != videoItemView) {
                videoItemView.stopPlayback();
                bind(videoView);
            }
            videoView.startPlayback();
        }
    }

    private void bind(ShortVideoItemView videoItemView) {
        this.videoItemView = videoItemView;
    }

    public void stopPlayback() {
        if (videoItemView != null) videoItemView.stopPlayback();
    }

    /**
     * The parameter shadows the field, so this resumes the passed view even when it is not the
     * bound one; a null view is ignored.
     */
    public void resumePlayback(ShortVideoItemView videoItemView) {
        if (videoItemView != null) videoItemView.resumePlayback();
    }

    public void changeStreamFt(int ft) {
        if (videoItemView != null) videoItemView.changeStreamFt(ft);
    }
}
