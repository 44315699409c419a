/*
 * Toast that inflates its layout from the plugin context on every show() call, then shows it 50dp
 * below the top with long duration. Subclasses change the layout by overriding getLayoutId().
 */
package com.torbedor.drama.plugin.ui.toast;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.qihoo360.replugin.RePlugin;
import com.torbedor.drama.plugin.player.R;
import com.torbedor.ui.smartrefresh.util.SmartUtil;

public class PlayPauseToast extends Toast {

    public PlayPauseToast(Context context) {
        super(context);
    }

    @Override
    public void show() {
        // A fresh view is built on each show, so repeated calls never reuse the previous view.
        View view = LayoutInflater.from(RePlugin.getPluginContext()).inflate(getLayoutId(), null);
        setView(view);
        setGravity(Gravity.TOP, 0, SmartUtil.dp2px(50));
        setDuration(Toast.LENGTH_LONG);
        super.show();
    }

    protected int getLayoutId() {
        return R.layout.play_pause_toast;
    }

}
