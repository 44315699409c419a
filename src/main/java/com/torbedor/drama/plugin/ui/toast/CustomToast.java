/*
 * Shows a long-duration toast near the top of the screen, with the text placed in a layout
 * inflated from the plugin's own context. The static initToast cancels the toast it last created
 * before building a new one, so at most one toast from this class is pending; cancelToast lets
 * callers dismiss it early.
 */
package com.torbedor.drama.plugin.ui.toast;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.crashlytics.buildtools.reloc.org.apache.http.util.TextUtils;
import com.qihoo360.replugin.RePlugin;
import com.torbedor.drama.plugin.player.R;
import com.torbedor.ui.smartrefresh.util.SmartUtil;

public class CustomToast extends Toast {

    /**
     * Holds the most recently created toast so the next initToast or cancelToast can cancel it.
     */
    private static CustomToast toast;

    private CustomToast(Context context) {
        super(context);
    }

    public static void cancelToast() {
        if (toast != null) {
            toast.cancel();
        }
    }

    @Override
    public void cancel() {
        super.cancel();
    }


    @Override
    public void show() {
        super.show();
    }

    public static void initToast(Context context, CharSequence text) {
        // Empty text returns before the previous toast is cancelled, so that toast stays on
        // screen.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        cancelToast();
        toast = new CustomToast(context);
        // Inflated with the plugin context so the plugin's layout and id resolve; the passed
        // context only builds the Toast itself.
        View view = LayoutInflater.from(RePlugin.getPluginContext()).inflate(R.layout.activity_new_toast2, null);
        TextView textView = view.findViewById(R.id.toast_show);
        textView.setText(text);
        toast.setView(view);
        // Places the toast 58dp, converted to pixels, below the top edge.
        toast.setGravity(Gravity.TOP, 0, SmartUtil.dp2px(58));
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

}
