/*
 * Request parameter key names for tag, series, paging and program order queries.
 */
package com.torbedor.drama.plugin.app

object RqParam {
    val CONTENT_TAG_ID = "content_tag_id"
    val SERIES_ID = "series_id"
    val CURRENT_PAGE = "current_page"
    val PAGE_SIZE = "page_size"
    val PROGRAM_ORDER_IDS = "program_order_ids"

}
