package com.torbedor.drama.plugin.coinTask.bean

/**
 * 任务数据
 * */
data class SubTaskList(
    val id: String = "",
    val title: String = "",
    val sub_title: String = "",
    val start_time: Int = 0,
    val end_time: Int = 0,
    val status: String = "",
    val reward_status: String = "",
    val ssp_act_id: String = "",
    val gift_info: ArrayList<GiftInfo>? = null,
    val duration_limit: Int = 0,
    val duration: Int = 0,
    val tv_series: TvSeries? = null
)
