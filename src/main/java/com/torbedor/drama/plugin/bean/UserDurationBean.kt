package com.torbedor.drama.plugin.bean

/**
 * 看剧时长数据
 */
data class UserDurationBean(
    val user_name: String = "",
    val watch_time: Long = 0
)
