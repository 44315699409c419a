/*
 * Wraps a caller-supplied view in a dialog whose window is sized to its content, transparent,
 * drawn under the system bars and non-focusable. Both constructors route the view through init,
 * and show and dismiss swallow any Throwable.
 */
package com.torbedor.drama.plugin.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.torbedor.drama.plugin.player.R;

public class FloatDialog extends Dialog {

    public FloatDialog(Context context, View mContentView) {
        super(context, R.style.AppDialogTheme);
        init(mContentView);
    }

    public FloatDialog(Context context, int themeResId, View mContentView) {
        super(context, themeResId);
        init(mContentView);
    }

    private void init(View mContentView) {


        setContentView(mContentView);
        Window win = this.getWindow();
        // Without a window, the content view is still set but none of the window styling below is
        // applied.
        if (null == win) {
            return;
        }
        WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();

        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // 设置窗口外可触摸
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        // The flags field was assigned rather than OR-ed, so FLAG_NOT_FOCUSABLE replaces every
        // earlier flag before these attributes are written back.
        this.getWindow().setAttributes(layoutParams);
        setCanceledOnTouchOutside(false);
        View decorView = this.getWindow().getDecorView();
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Lets content lay out behind the status and navigation bars, which the transparent bar
        // colors below leave visible.
        final int systemUI = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        decorView.setSystemUiVisibility(systemUI);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        this.getWindow().setStatusBarColor(Color.TRANSPARENT);
        this.getWindow().setNavigationBarColor(Color.TRANSPARENT);

        this.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

    }


    @Override
    public void show() {
        // Any failure while showing is dropped, so callers get no signal that the dialog did not
        // appear.
        try {
            super.show();
        } catch (Throwable e) {
        }
    }

    @Override
    public void dismiss() {
        // Dismiss failures are likewise swallowed and never reach the caller.
        try {
            super.dismiss();
        } catch (Throwable e) {

        }
    }

}
