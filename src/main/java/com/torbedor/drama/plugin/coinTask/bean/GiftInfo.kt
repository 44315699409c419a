/*
 * Immutable gift record; every field has a default, so it can be built without arguments.
 */
package com.torbedor.drama.plugin.coinTask.bean

data class GiftInfo(
    val id: String = "",
    val name: String = "",
    val type: String = "",
    val amount: Int = 0,
    val rmb: Int = 0,
    val is_random: Boolean = false
)
