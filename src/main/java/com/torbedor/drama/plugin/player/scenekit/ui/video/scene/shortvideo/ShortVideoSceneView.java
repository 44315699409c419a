/*
 * Places the short-video page view inside a SmartRefreshLayout for pull-to-refresh and a load-more
 * footer, and exposes both through RefreshAble and LoadMoreAble. Load-more has two sources: the
 * footer, which always reports isPreLoad false, and a ViewPager2LoadMoreHelper watching the pager,
 * which passes its own flag. Both forward to the same listener. The listeners live in fields that
 * are read when an event fires, so they can be set after construction.
 */
package com.torbedor.drama.plugin.player.scenekit.ui.video.scene.shortvideo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

import com.torbedor.drama.plugin.player.scenekit.ui.widgets.load.LoadMoreAble;
import com.torbedor.drama.plugin.player.scenekit.ui.widgets.load.RefreshAble;
import com.torbedor.drama.plugin.player.scenekit.ui.widgets.load.impl.ViewPager2LoadMoreHelper;
import com.torbedor.ui.smartrefresh.SmartRefreshLayout;
import com.torbedor.ui.smartrefresh.api.RefreshLayout;
import com.torbedor.ui.smartrefresh.footer.common.DarkCommonRefreshFooter;
import com.torbedor.ui.smartrefresh.header.material.MaterialHeader;

public class ShortVideoSceneView extends FrameLayout implements RefreshAble, LoadMoreAble {

    private final SmartRefreshLayout mRefreshLayout;
    private final ShortVideoPageView mPageView;
    private final ViewPager2LoadMoreHelper mLoadMoreHelper;

    public ShortVideoSceneView(@NonNull Context context) {
        this(context, null);
    }

    public ShortVideoSceneView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShortVideoSceneView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPageView = new ShortVideoPageView(context);
        mRefreshLayout = new SmartRefreshLayout(context);
        mRefreshLayout.setRefreshHeader(new MaterialHeader(context));
        //监听下拉刷新
        mRefreshLayout.setOnRefreshListener(refreshLayout -> {
            if (mRefreshListener != null) {
                mRefreshListener.onRefresh();
            }
        });
        // Load-more from the footer is always reported as not a preload.
        mRefreshLayout.setOnLoadMoreListener(new com.torbedor.ui.smartrefresh.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                if (mLoadMoreListener != null) {
                    mLoadMoreListener.onLoadMore(false);
                }
            }
        });
        // The page view is the refresh layout's content, so pulling past the first page or the
        // last page reaches the header or the footer.
        mRefreshLayout.addView(mPageView, new SmartRefreshLayout.LayoutParams(SmartRefreshLayout.LayoutParams.MATCH_PARENT, SmartRefreshLayout.LayoutParams.MATCH_PARENT));
        mRefreshLayout.setRefreshFooter(new DarkCommonRefreshFooter(getContext()));
        addView(mRefreshLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // The helper watches the pager and the refresh layout, and reports its own load-more
        // events with a preload flag.
        mLoadMoreHelper = new ViewPager2LoadMoreHelper(mPageView.viewPager(), mRefreshLayout);
        mLoadMoreHelper.setOnLoadMoreListener(new LoadMoreAble.OnLoadMoreListener() {
            @Override
            public void onLoadMore(boolean isPreLoad) {
                if (mLoadMoreListener != null) {
                    mLoadMoreListener.onLoadMore(isPreLoad);
                }
            }
        });
    }

    /**
     * Adds a callback next to the page view's internal one instead of replacing it; registering
     * the same callback twice registers it twice.
     */
    public void setOnPageChangeListener(ViewPager2.OnPageChangeCallback callback) {
        mPageView.viewPager().registerOnPageChangeCallback(callback);
    }

    public void removeOnPageChangeListener(ViewPager2.OnPageChangeCallback callback) {
        mPageView.viewPager().unregisterOnPageChangeCallback(callback);
    }

    /**
     * 设置刷新功能开关
     *
     * @param enable true-开 false-关
     */
    @Override
    public void setRefreshEnabled(boolean enable) {
        mRefreshLayout.setEnableRefresh(enable);
    }

    private RefreshAble.OnRefreshListener mRefreshListener;

    @Override
    public void setOnRefreshListener(RefreshAble.OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    @Override
    public boolean isRefreshing() {
        return mRefreshLayout.isRefreshing();
    }

    @Override
    public void showRefreshing() {
        mRefreshLayout.autoRefresh();
    }

    @Override
    public void dismissRefreshing() {
        mRefreshLayout.finishRefresh();
    }

    /**
     * Both load-more sources are switched together, so turning this off stops footer loads and
     * pager-driven loads alike.
     */
    @Override
    public void setLoadMoreEnabled(boolean enable) {
        mRefreshLayout.setEnableLoadMore(enable);
        mLoadMoreHelper.setEnableLoadMore(enable);
    }

    private LoadMoreAble.OnLoadMoreListener mLoadMoreListener;

    @Override
    public void setOnLoadMoreListener(LoadMoreAble.OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    /**
     * Ends the footer's loading state and passes on success or failure.
     */
    @Override
    public void finishLoadingMore(boolean success) {
        mRefreshLayout.finishLoadMore(success);
    }

    private boolean isShowAd = false;
    private boolean isPlayerActivity = false;

    /**
     * Gives callers the page view for item changes, playback control and lifecycle binding.
     */
    public ShortVideoPageView pageView() {
        return mPageView;
    }

    public boolean onBackPressed() {
       return mPageView.onBackPressed();
    }
}
