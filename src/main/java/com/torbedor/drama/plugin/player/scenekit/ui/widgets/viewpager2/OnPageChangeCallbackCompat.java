package com.torbedor.drama.plugin.player.scenekit.ui.widgets.viewpager2;

import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

/**
 * A page change callback that also hands on the pager the page was selected in. A jump without
 * animation selects the page before its view is laid out; it is handed on after that layout.
 */
public abstract class OnPageChangeCallbackCompat extends ViewPager2.OnPageChangeCallback {
    private final ViewPager2 mViewPager;

    public OnPageChangeCallbackCompat(ViewPager2 viewPager) {
        mViewPager = viewPager;
    }

    @Override
    public final void onPageSelected(int position) {
        RecyclerView list = (RecyclerView) mViewPager.getChildAt(0);
        RecyclerView.LayoutManager manager = list.getLayoutManager();
        if (mViewPager.getScrollState() != ViewPager2.SCROLL_STATE_IDLE
                || manager == null || manager.findViewByPosition(position) != null) {
            onPageSelected(position, mViewPager);
            return;
        }
        list.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                list.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                onPageSelected(position, mViewPager);
            }
        });
    }

    public abstract void onPageSelected(int position, ViewPager2 viewPager2);
}
