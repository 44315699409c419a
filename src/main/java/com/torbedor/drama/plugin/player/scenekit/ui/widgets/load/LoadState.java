package com.torbedor.drama.plugin.player.scenekit.ui.widgets.load;

/**
 * Outcome of a load. Empty means the load finished with no results.
 */
public enum LoadState {
    // 空白结果
    Empty,
    // 加载中
    Loading,
    // 正常结束
    End,
    // 错误
    Error,
}
