/*
 * Wraps an optional task list, which defaults to null rather than empty.
 */
package com.torbedor.drama.plugin.coinTask.bean

data class Task(
    val task_list: List<OriginCoinTaskBean>? = null
)
