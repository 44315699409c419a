package com.torbedor.drama.plugin.bean

/**
 * Declares no members, so it serves only as a marker type.
 */
interface SheetBean {
}
