package com.torbedor.drama.plugin.app

/**
 * Key strings; sender and reader must use the same value.
 */
object LocalParam {
    val TagID = "tagId"
    val SerriesID = "seriesId"
    val ECount = "episodeCount"
    val SelectEpisode = "selectEpisode"

    val SelectQuality = "selectQuality"
    val CurrEpisode = "currEpisode"
    val Introduce = "introduce"
    val SheetBundle = "sheetBundle"
    val ClassfyName = "classfyName"
}
