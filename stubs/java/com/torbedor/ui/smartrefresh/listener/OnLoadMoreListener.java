// Stand-in for the host's SmartRefreshLayout fork: the load-more listener.
package com.torbedor.ui.smartrefresh.listener;

import androidx.annotation.NonNull;

import com.torbedor.ui.smartrefresh.api.RefreshLayout;

public interface OnLoadMoreListener {
    void onLoadMore(@NonNull RefreshLayout refreshLayout);
}
