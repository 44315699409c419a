/*
 * Holds one optional Task under the act_a0a1f9d9 property, defaulting to null.
 */
package com.torbedor.drama.plugin.coinTask.bean

data class VideoAgainAd(
    val act_a0a1f9d9: Task? = null
)
