/*
 * Holds one catalog entry's metadata, with every field nullable except id, so parsed data may
 * leave any other field missing.
 */
package com.torbedor.tv.bean

import com.torbedor.drama.plugin.bean.SheetBean

/**
 * Its non-null id overrides the id property required by SheetBean.
 */
data class ClassifyBean(
    val name: String?,
    val description: String?,
    val recommend: String?,
    val cover_url: String?,
    val hor_cover: String?,
    val series_number: Int?,
    val work_state: Int?,
    val score: String?,
    val country: String?,
    val language: String?,
    val director: String?,
    val actor: String?,
    val release_year: String?,
    override val id: String,
    val current_count : String?,
    val copyright_status : String?,
    val tags: MutableList<String>?,
) : SheetBean
