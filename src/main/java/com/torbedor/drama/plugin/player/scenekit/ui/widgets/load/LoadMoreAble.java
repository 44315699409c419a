/*
 * Contract for widgets that load more content: a registered listener receives the trigger, and
 * finishLoadingMore reports whether any data remains.
 */
package com.torbedor.drama.plugin.player.scenekit.ui.widgets.load;

/**
 * @Description 加载更多的组件
 */
public interface LoadMoreAble {

    /**
     * 自动触发逻辑
     */
    void setOnLoadMoreListener(OnLoadMoreListener listener);

    /**
     * 是否可以触发加载更多，默认可以
     */
    void setLoadMoreEnabled(boolean enable);

    /**
     * 结束加载更多
     */
    void finishLoadingMore(boolean hasMoreData);

    /**
     * Callback supplied through setOnLoadMoreListener.
     */
    interface OnLoadMoreListener {
        void onLoadMore(boolean hasEpisode);
    }
}
