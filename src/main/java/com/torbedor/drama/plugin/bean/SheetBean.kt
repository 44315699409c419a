package com.torbedor.drama.plugin.bean

/**
 * The id of a sheet entry.
 */
interface SheetBean {
    val id: String
}
