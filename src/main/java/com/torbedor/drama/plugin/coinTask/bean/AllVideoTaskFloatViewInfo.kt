package com.torbedor.drama.plugin.coinTask.bean

/**
 * 全局视频任务浮层数据
 */
data class AllVideoTaskFloatViewInfo(
    var progress: Float = 0f,
    var coinNum: String = ""
)
