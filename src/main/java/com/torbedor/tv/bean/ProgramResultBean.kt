/*
 * A list of episodes in which both the list and each entry may be null.
 */
package com.torbedor.tv.bean

data class ProgramResultBean(
    val series_programs_list: List<ProgramBean?>?
)
