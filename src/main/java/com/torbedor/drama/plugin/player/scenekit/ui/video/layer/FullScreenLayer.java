package com.torbedor.drama.plugin.player.scenekit.ui.video.layer;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.torbedor.drama.plugin.player.scenekit.ui.video.scene.PlaySceneNavigator;
import com.torbedor.drama.plugin.player.scenekit.ui.video.scene.shortvideo.view.RatioFrameLayout;

/**
 * Full screen is the activity in landscape with the video box filling its item and drawn above
 * the portrait controls; leaving it restores portrait and the box's own layout.
 */
public class FullScreenLayer {
    private RatioFrameLayout mVideoView;
    private ViewGroup.LayoutParams mPortraitParams;
    private float mPortraitRatio;
    private int mPortraitSystemUi;

    public void onBindVideoView(RatioFrameLayout videoView) {
        mVideoView = videoView;
    }

    private Activity activity() {
        Context context = mVideoView == null ? null : mVideoView.getContext();
        return context instanceof Activity ? (Activity) context : null;
    }

    public boolean isFullScreen() {
        Activity activity = activity();
        return activity != null && activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }

    public void enterFullScreen(boolean animate) {
        Activity activity = activity();
        if (activity == null || isFullScreen()) return;
        mPortraitSystemUi = activity.getWindow().getDecorView().getSystemUiVisibility();
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        PlaySceneNavigator.setFullScreen(activity);
        fill();
    }

    private void exitFullScreen() {
        Activity activity = activity();
        if (activity == null || !isFullScreen()) return;
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        activity.getWindow().getDecorView().setSystemUiVisibility(mPortraitSystemUi);
        restore();
    }

    public void toggle(boolean animate) {
        if (isFullScreen()) {
            exitFullScreen();
        } else {
            enterFullScreen(animate);
        }
    }

    /** Returns true when the press left full screen. */
    public boolean onBackPressed() {
        if (!isFullScreen()) return false;
        exitFullScreen();
        return true;
    }

    /**
     * A page selected while in landscape takes the full-screen layout too; in portrait its own, as
     * a page filled while bound or dragged to in landscape may come back without a new bind.
     */
    public void selectEpisodeEnterFullScreen() {
        if (isFullScreen()) {
            fill();
        } else {
            restore();
        }
    }

    /** A page left behind goes back to its portrait layout. */
    public void selectEpisodeExitFullScreen() {
        restore();
    }

    private void fill() {
        if (mPortraitParams != null) return;
        mPortraitParams = mVideoView.getLayoutParams();
        mPortraitRatio = mVideoView.getRatio();
        mVideoView.setRatio(0);
        mVideoView.setTranslationZ(1);
        mVideoView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    private void restore() {
        if (mPortraitParams == null) return;
        mVideoView.setLayoutParams(mPortraitParams);
        mVideoView.setRatio(mPortraitRatio);
        mVideoView.setTranslationZ(0);
        mPortraitParams = null;
    }
}
