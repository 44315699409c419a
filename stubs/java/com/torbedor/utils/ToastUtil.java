// Stand-in for the host's ToastUtil: plain Toasts on the main thread.
package com.torbedor.utils;

import android.view.Gravity;
import android.widget.Toast;

public class ToastUtil {
    public static void showShort(String text) { show(text, false); }

    public static void centerShow(String text) { show(text, true); }

    private static void show(String text, boolean center) {
        HandlerUtil.runOnUiThread(() -> {
            Toast t = Toast.makeText(ContextUtils.getContext(), text, Toast.LENGTH_SHORT);
            if (center) t.setGravity(Gravity.CENTER, 0, 0);
            t.show();
        });
    }
}
