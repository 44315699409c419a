package com.torbedor.tv.bean

/**
 * One episode; order_id counts from 1 within its drama.
 */
data class ProgramBean(
    val id: String?,
    val name: String?,
    val third_program_id: String?,
    val order_id: Int?,
    val hor_cover_url: String?
)
