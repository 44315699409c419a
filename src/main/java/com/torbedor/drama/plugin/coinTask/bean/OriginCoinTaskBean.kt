/*
 * Holds the scalar fields of one coin task, plus optional nested gift and sub-task lists. Every
 * property has a default, so the class also has a no-argument constructor.
 */
package com.torbedor.drama.plugin.coinTask.bean

/**
 * Both lists default to null rather than empty, so callers must null-check them before iterating.
 */
data class OriginCoinTaskBean(
    val id: String = "",
    val title: String = "",
    val sub_title: String = "",
    val desc: String = "",
    val type: String = "",
    val status: String = "",
    val start_time: Long = 0,
    val end_time: Long = 0,
    val cycle: String = "",
    val cycle_start_time: String = "",
    val cycle_end_time: String = "",
    val interval_time: Int = 0,
    val system_time: Long = 0,
    val reward_limit_count: Int = 0,
    val reward_last_draw_time: Int = 0,
    val rewarded_count: Int = 0,
    val reward_status: String = "",
    val ssp_act_id: String = "",
    val gift_info: ArrayList<GiftInfo>? = null,
    val sub_task_list: ArrayList<SubTaskList>? = null,
)
