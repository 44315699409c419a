/*
 * Builds a holder whose whole item is a ShortVideoItemView sized to fill the list and forwards
 * binding and the playing callback to that view. create() builds the view and wraps it, and the
 * constructor keeps the cast view in videoView for the overrides. stopPlayback only reaches the
 * base hook.
 */
package com.torbedor.drama.plugin.player.scenekit.ui.video.scene.shortvideo.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.drama.plugin.player.scenekit.data.model.VideoItem;
import com.torbedor.drama.plugin.player.scenekit.ui.video.scene.shortvideo.view.ShortVideoItemView;
import com.torbedor.drama.plugin.ui.listener.IPlayingCallback;

public class ViewHolder extends BaseHolder {

    public final ShortVideoItemView videoView;

    public static ViewHolder create(Context context, ViewGroup parent) {
        final ViewGroup videoView = createVideoView(context, parent);
        videoView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new ViewHolder(videoView);
    }

    public ViewHolder(@NonNull View itemView) {
        super(itemView);
        // The item view must be a ShortVideoItemView, or this cast throws ClassCastException.
        videoView = (ShortVideoItemView) itemView;
        itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void bind(int position, VideoItem videoItem) {
        videoView.bindData(videoItem, position);
    }

    @Override
    public void setPlayingCallback(IPlayingCallback callback) {
        videoView.setPlayingCallback(callback);
    }

    @Override
    public void stopPlayback() {
        super.stopPlayback();
    }

    /**
     * The parent argument is not used: the view is made from the context alone and gets its layout
     * params from the caller.
     */
    static ViewGroup createVideoView(Context context, ViewGroup parent) {
        return new ShortVideoItemView(context);
    }

}
