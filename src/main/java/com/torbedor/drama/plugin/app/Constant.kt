/*
 * Shared constants for classify paging, the video aspect ratio, a stored player key string and
 * episode-choice paging.
 */
package com.torbedor.drama.plugin.app

const val CONSTANT_CLASSIFY_PAGE_SIZE = 12
const val CONSTANT_VIDEO_RATIO = 1.7821782f
const val SP_PLAYER_CURR_FT = "sp_player_curr_ft"



// 选集 PageSize
const val CONSTANT_CHOOSE_PAGE_SIZE = 100
