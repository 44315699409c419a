/*
 * Contract for pull-to-refresh widgets: callers register a listener, start or stop the refresh
 * animation manually, toggle the gesture and query refresh state.
 */
package com.torbedor.drama.plugin.player.scenekit.ui.widgets.load;

/**
 * @Description 刷新组件
 */
public interface RefreshAble {

    /**
     * 外部触发逻辑
     */
    void setOnRefreshListener(OnRefreshListener listener);

    /**
     * 手动触发刷新动画和逻辑
     */
    void showRefreshing();

    /**
     * 手动结束刷新动画
     */
    void dismissRefreshing();

    /***
     * 是否可以触发下拉刷新，默认开启
     */
    void setRefreshEnabled(boolean enable);

    /**
     * 是否正在下拉刷新
     */
    boolean isRefreshing();

    /**
     * Callback supplied through setOnRefreshListener; it receives no arguments.
     */
    interface OnRefreshListener {
        void onRefresh();
    }
}
