/*
 * Base for content views shown inside a BaseDialog. The constructor captures the requested
 * orientation of the given or topmost activity, inflates the subclass layout from the plugin
 * context under the plugin theme, and hands it to initView before adding it. show() lazily creates
 * and configures the dialog, shows it, and schedules an automatic dismiss when showDuration() is
 * finite; dismiss() releases the dialog so a later show() builds a new one.
 */
package com.torbedor.drama.plugin.ui.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.qihoo360.replugin.RePlugin;
import com.torbedor.base.theme.ThemeProvider;
import com.torbedor.utils.ActivityStack;

public abstract class BaseDialogView extends FrameLayout {

    protected BaseDialog dialog;
    protected int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    public BaseDialogView(@NonNull Context context) {
        super(context);
        if (context instanceof Activity) {
            orientation = ((Activity) context).getRequestedOrientation();
        } else {
            // Falls back to the top activity when the context is not one; a finishing activity is
            // ignored and portrait stays the default.
            Activity activity = ActivityStack.getInstance().getTopActivity();
            if (activity != null && !activity.isFinishing()) {
                orientation = activity.getRequestedOrientation();
            }
        }
        this.setBackgroundColor(Color.TRANSPARENT);
        //使用插件自身的主题，避免直接应用宿主的主题
        RePlugin.getPluginContext().setTheme(ThemeProvider.getInstance().getThemeIdByName("Theme_MaterialComponents"));
        View view = LayoutInflater.from(RePlugin.getPluginContext()).inflate(getLayoutId(), this, false);
        // Runs from this constructor, before any subclass field initializers, so subclass fields
        // are still unset inside initView.
        initView(view);
        this.addView(view);
    }

    protected abstract void initView(View view);

    protected abstract int getLayoutId();

    private Handler handler = new Handler(Looper.getMainLooper());
    Runnable dismissRunnable = this::dismiss;

    /**
     * 展示dialog
     */
    public void show() {
        attachDialog();
        // Integer.MAX_VALUE means no timer: the dialog stays until dismiss() is called.
        if (showDuration() != Integer.MAX_VALUE) {
            handler.postDelayed(dismissRunnable, showDuration());
        }
    }

    /**
     * 关闭dialog
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            // Removing the pending callback stops a scheduled dismiss from firing later; if one
            // does fire after dialog is null, dismiss does nothing.
            handler.removeCallbacks(dismissRunnable);
            dialog = null;
        }
    }

    protected int getDialogTheme() {
        return ThemeProvider.getInstance().getThemeIdByName("Theme_Base_Dialog");
    }

    protected int showDuration() {
        return Integer.MAX_VALUE;
    }

    private void attachDialog() {
        // Content, orientation and window style are set only when the dialog is first created,
        // while onDialogSet runs after every show.
        if (dialog == null) {
            dialog = new BaseDialog(getContext(), getDialogTheme());
            dialog.setContentView(this);
            dialog.setOrientation(orientation);
            setWindowStyle(dialog);
        }
        dialog.show();
        onDialogSet(dialog);

    }

    /**
     * dialog设置之后调用，可以做一些点击事件监听
     */
    protected void onDialogSet(BaseDialog dialog) {

    }

    /**
     * 设置Dialog的宽高、位置等属性
     */
    protected void setWindowStyle(BaseDialog dialog) {

    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

}
