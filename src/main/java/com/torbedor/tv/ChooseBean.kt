package com.torbedor.tv

import com.torbedor.drama.plugin.bean.SheetBean

/**
 * Data holder pairing a number and URL with the id that SheetBean requires.
 */
data class ChooseBean(
    val num: Int,
    val url:String,
    override val id:String) :SheetBean
