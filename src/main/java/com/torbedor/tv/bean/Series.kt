package com.torbedor.tv.bean

/**
 * One page of a tag's dramas; an empty list marks the end.
 */
data class Series(
    val series_list: List<ClassifyBean>?
)
