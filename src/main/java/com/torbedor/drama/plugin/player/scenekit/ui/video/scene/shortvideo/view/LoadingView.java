/*
 * Full-size overlay that plays a looping Lottie animation centred in the frame, with a back view
 * pinned to the top start corner. The constructor inflates one layout and splits it across the two
 * positions. Showing or hiding the view also resumes or pauses the animation. A configuration
 * change shows the back view only when the top activity is not in portrait.
 */
package com.torbedor.drama.plugin.player.scenekit.ui.video.scene.shortvideo.view;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.qihoo360.replugin.RePlugin;
import com.torbedor.utils.ActivityStack;
import com.torbedor.drama.plugin.player.R;

public class LoadingView extends FrameLayout {
    LottieAnimationView lottieAnimationView;
    private final View backView;

    public LoadingView(@NonNull Context context) {
        this(context, null);
    }

    public LoadingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating through the plugin context lets the plugin's own layout and raw resources
        // resolve. A null parent means no layout params come from the XML, so they are set when
        // the view is added below.
        View v = LayoutInflater.from(RePlugin.getPluginContext()).inflate(R.layout.layout_loading, null);
        lottieAnimationView = v.findViewById(R.id.iv_loading);
        lottieAnimationView.setAnimation(R.raw.loading);
        // The animation never ends on its own; only the setVisibility override pauses it.
        lottieAnimationView.setRepeatCount(LottieDrawable.INFINITE);
        lottieAnimationView.playAnimation();

        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        addView(v, layoutParams);
        // The back view sits in the top corner of the whole video, not of the centred animation.
        backView = v.findViewById(R.id.loading_back);
        ((ViewGroup) v).removeView(backView);
        addView(backView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
    }

    public void setBackListener(OnClickListener listener) {
        backView.setOnClickListener(listener);
    }

    /**
     * Shows the back view outside portrait, as PlayErrorLayout does.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Activity top = ActivityStack.getInstance().getTopActivity();
        // With no top activity the check falls back to portrait, so the back view is hidden.
        boolean portrait = top == null || top.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        backView.setVisibility(portrait ? GONE : VISIBLE);
    }

    @Override
    public void setVisibility(int visibility) {
        // The null check covers any call made before the constructor assigns the field.
        if (lottieAnimationView != null) {
            if (visibility == View.VISIBLE) {
                lottieAnimationView.playAnimation();
            }
            else {
                lottieAnimationView.pauseAnimation();
            }
        }
        super.setVisibility(visibility);
    }
}
