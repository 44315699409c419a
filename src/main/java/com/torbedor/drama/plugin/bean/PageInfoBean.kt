/*
 * Paging state: the current page, whether a next page exists, and cursor positions; every field is
 * nullable.
 */
package com.torbedor.drama.plugin.bean

data class PageInfoBean(
    val current_page: Int?,
    val have_next_page: Boolean?,
    val start_cursor: Int?,
    val current_cursor: Int?
)
