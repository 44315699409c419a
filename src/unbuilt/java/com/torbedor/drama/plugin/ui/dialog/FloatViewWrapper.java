/*
 * Places a BaseFloatView inside the FrameLayout R.id.coin_float_view of a VideoActivity and
 * toggles its visibility. initView must run first: it adds the view hidden, at margins taken from
 * getFloatViewPosition for the given gravity. show then reapplies the position for its gravity and
 * reveals the view, while tempHide hides it without removing it.
 */
package com.torbedor.drama.plugin.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

import com.torbedor.drama.plugin.player.R;
import com.torbedor.drama.plugin.ui.activity.VideoActivity;
import com.torbedor.drama.plugin.ui.view.floatView.BaseFloatView;

public class FloatViewWrapper {
    private BaseFloatView baseFloatView;
    private FrameLayout rootView;
    public FloatViewWrapper() {
    }

    /**
     * Returns null without adding anything when the activity is not an unfinished VideoActivity or
     * the view is null, so callers must check the result before chaining.
     */
    public FloatViewWrapper initView(Activity activity, BaseFloatView baseFloatView, int layoutGravity) {
        if (!checkActivityStatus(activity)) return null;
        if (baseFloatView == null) return null;

        FrameLayout viewGroup = activity.findViewById(R.id.coin_float_view);
        rootView = viewGroup;
        this.baseFloatView = baseFloatView;

        Rect floatViewPosition = baseFloatView.getFloatViewPosition(layoutGravity);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        // Only the top and left of the Rect are used, as margins inside the container.
        layoutParams.topMargin = floatViewPosition.top;
        layoutParams.leftMargin = floatViewPosition.left;
        baseFloatView.setVisibility(View.GONE);
        // The view starts GONE, so it appears only through show().
        viewGroup.addView(baseFloatView, layoutParams);
        return this;
    }

    public void show(int layoutGravity) {
        if (baseFloatView == null) return;
        Rect floatViewPosition = baseFloatView.getFloatViewPosition(layoutGravity);
        // The cast relies on initView having added the view to a FrameLayout.
        FrameLayout.LayoutParams existingParams = (FrameLayout.LayoutParams) baseFloatView.getLayoutParams();

        // Layout params are reapplied only when the target position differs from the current
        // margins.
        if (existingParams.topMargin != floatViewPosition.top ||
                existingParams.leftMargin != floatViewPosition.left) {
            // 更新位置
            existingParams.topMargin = floatViewPosition.top;
            existingParams.leftMargin = floatViewPosition.left;
            baseFloatView.setLayoutParams(existingParams);
        }

        // The view's own show() runs only when it turns visible, so repeated calls just update the
        // position.
        if (baseFloatView.getVisibility()!= View.VISIBLE) {
            baseFloatView.setVisibility(View.VISIBLE);
            baseFloatView.show();
        }
    }

    public void tempHide() {
        // Mirrors show: hide() runs only on the change to GONE, and the view stays attached for
        // the next show.
        if (baseFloatView != null && baseFloatView.getVisibility()!= View.GONE) {
            baseFloatView.setVisibility(View.GONE);
            baseFloatView.hide();
        }
    }

    private boolean checkActivityStatus(Context context) {
        return context instanceof VideoActivity && !((VideoActivity) context).isFinishing();
    }
}
