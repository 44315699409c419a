// Stand-in for the host's SmartRefreshLayout fork: its API, handed on to SmartRefreshLayout 3.
package com.torbedor.ui.smartrefresh.api;

public interface RefreshLayout extends com.scwang.smart.refresh.layout.api.RefreshLayout {
}
