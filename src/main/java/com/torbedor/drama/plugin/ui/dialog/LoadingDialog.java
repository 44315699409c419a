/*
 * Shows a fixed-width loading dialog whose content is a looping Lottie animation, started as soon
 * as the dialog is constructed; both constructors run the same setup in init.
 */
package com.torbedor.drama.plugin.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.qihoo360.replugin.RePlugin;
import com.torbedor.drama.plugin.player.R;
import com.torbedor.utils.Util;

public class LoadingDialog extends Dialog implements View.OnClickListener {

    private View mContentView;
    private OnButtonClickListener onButtonClick;
    private TextView tvCancel;
    private TextView tvSure;
    private TextView tvVideoName;
    private String title;
    private String img;

    public LoadingDialog(Context context, int themeResId) {
        super(context, R.style.AppDialogTheme);
        init();
    }

    public LoadingDialog(Context context) {
        super(context);
        init();
    }

    private void init() {
        // The layout is inflated through RePlugin.getPluginContext() instead of the dialog's own
        // context, so its resources come from the plugin context.
        mContentView = LayoutInflater.from(RePlugin.getPluginContext()).inflate(R.layout.layout_loading, null);
        setContentView(mContentView);
        // A transparent window background lets the layout's own shape show; the width is 272 dp
        // converted by Util.dipToPixel2, and the height follows the content.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = Util.dipToPixel2(272);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(lp);

        // Touches outside do not close it; setCancelable is never called, so the dialog's default
        // cancel behaviour for the back key stays in place.
        setCanceledOnTouchOutside(false);
        LottieAnimationView animationView = mContentView.findViewById(R.id.iv_loading);
        animationView.setAnimation(R.raw.loading);
        // Repeats without end; nothing in this class stops the animation.
        animationView.setRepeatCount(LottieDrawable.INFINITE);
        animationView.playAnimation();
    }


    @Override
    public void onClick(View v) {

    }


    public interface OnButtonClickListener {
        void onClick(boolean isSure);
    }

}
