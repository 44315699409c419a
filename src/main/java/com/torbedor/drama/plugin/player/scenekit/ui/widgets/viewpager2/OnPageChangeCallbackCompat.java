package com.torbedor.drama.plugin.player.scenekit.ui.widgets.viewpager2;

import androidx.viewpager2.widget.ViewPager2;

/**
 * A page change callback that also hands on the pager the page was selected in.
 */
public abstract class OnPageChangeCallbackCompat extends ViewPager2.OnPageChangeCallback {
    private final ViewPager2 mViewPager;

    public OnPageChangeCallbackCompat(ViewPager2 viewPager) {
        mViewPager = viewPager;
    }

    @Override
    public final void onPageSelected(int position) {
        onPageSelected(position, mViewPager);
    }

    public abstract void onPageSelected(int position, ViewPager2 viewPager2);
}
