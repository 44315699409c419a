/*
 * View helpers: converting dp to pixels with the display metrics of the context's resources, and
 * building a solid rounded background.
 */
package com.torbedor.drama.plugin.player.scenekit.utils;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;

public class UIUtils {
    /**
     * For example, 8 dp at density 2.0 gives 16 px; the float result is not rounded.
     */
    public static float dip2Px(Context context, float dip) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
    }

    /** A rectangle of one colour with all corners rounded by radius px. */
    public static GradientDrawable getShapeRoundBg(float radius, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(radius);
        drawable.setColor(color);
        return drawable;
    }
}
