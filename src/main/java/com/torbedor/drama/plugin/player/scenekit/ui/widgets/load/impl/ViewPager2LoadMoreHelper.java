/*
 * Starts loading the next batch ahead of time as a ViewPager2 is swiped. The page-change callback
 * registered in the constructor checks the enable flag, the adapter and the refresh layout's
 * loading state before calling the listener. The listener and the enable flag can be set at any
 * time, and each page selection reads their current values.
 */
package com.torbedor.drama.plugin.player.scenekit.ui.widgets.load.impl;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.torbedor.drama.plugin.player.scenekit.ui.widgets.load.LoadMoreAble;
import com.torbedor.ui.smartrefresh.SmartRefreshLayout;

public class ViewPager2LoadMoreHelper {
    private final ViewPager2 mViewPager;
    private boolean mEnableLoadMore = true;
    private LoadMoreAble.OnLoadMoreListener mOnLoadMoreListener;

    public ViewPager2LoadMoreHelper(ViewPager2 viewPager2, SmartRefreshLayout smartRefreshLayout) {
        this.mViewPager = viewPager2;
        mViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                if (!mEnableLoadMore) {
                    return;
                }

                RecyclerView.Adapter adapter = mViewPager.getAdapter();
                if (adapter == null) {
                    return;
                }

                int itemCount = adapter.getItemCount();
                // 预加载
                if (position == itemCount - 3) {
                    // While the refresh layout is already loading, no second request starts.
                    if (!smartRefreshLayout.isLoading()) {
                        if (mOnLoadMoreListener != null) {
                            mOnLoadMoreListener.onLoadMore(true);
                        }
                    }
                }
            }
        });
    }

    public void setOnLoadMoreListener(LoadMoreAble.OnLoadMoreListener onLoadMoreListener) {
        this.mOnLoadMoreListener = onLoadMoreListener;
    }

    public void setEnableLoadMore(boolean enableLoadMore) {
        this.mEnableLoadMore = enableLoadMore;
    }
}
