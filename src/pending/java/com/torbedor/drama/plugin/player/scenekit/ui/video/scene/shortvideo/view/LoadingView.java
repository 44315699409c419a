package com.torbedor.drama.plugin.player.scenekit.ui.video.scene.shortvideo.view;

import android.content.Context;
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
import com.torbedor.drama.plugin.player.R;

public class LoadingView extends FrameLayout {
    LottieAnimationView lottieAnimationView;

    public LoadingView(@NonNull Context context) {
        this(context, null);
    }

    public LoadingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates from the RePlugin plugin context so the plugin's own layout and raw animation
        // resolve. The null root means the layout params are supplied at addView below.
        View v = LayoutInflater.from(RePlugin.getPluginContext()).inflate(R.layout.layout_loading, null);
        lottieAnimationView = v.findViewById(R.id.iv_loading);
        lottieAnimationView.setAnimation(R.raw.loading);
        // Loops forever. setVisibility pauses the loop while hidden and resumes it when shown, so
        // the animation does not keep running off screen.
        lottieAnimationView.setRepeatCount(LottieDrawable.INFINITE);
        lottieAnimationView.playAnimation();

        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        addView(v, layoutParams);
    }

    @Override
    public void setVisibility(int visibility) {
        // The field stays null until the constructor assigns it, so calls arriving before that
        // skip the animation.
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
