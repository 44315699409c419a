/*
 * Holds one optional Task under a single fixed key, defaulting to null.
 */
package com.torbedor.drama.plugin.coinTask.bean

data class ActTask(
    val act_695b64f1: Task? = null
)
