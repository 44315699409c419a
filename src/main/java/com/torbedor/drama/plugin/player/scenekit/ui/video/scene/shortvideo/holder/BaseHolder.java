/*
 * RecyclerView holder base whose three hooks (playing callback, binding a video item to a
 * position, and stopping playback) do nothing here, so subclasses override only what their item
 * view supports.
 */
package com.torbedor.drama.plugin.player.scenekit.ui.video.scene.shortvideo.holder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.drama.plugin.player.scenekit.data.model.VideoItem;
import com.torbedor.drama.plugin.ui.listener.IPlayingCallback;

public class BaseHolder extends RecyclerView.ViewHolder {

    public BaseHolder(@NonNull View itemView) {
        super(itemView);
    }

    public void setPlayingCallback(IPlayingCallback callback) {
    }

    public void bind(int position, VideoItem videoItem) {
    }

    public void stopPlayback() {
    }

}
