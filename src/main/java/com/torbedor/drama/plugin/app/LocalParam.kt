/*
 * Holds string key names for local values such as tag, series, episode count, selected quality,
 * current episode and introduction.
 */
package com.torbedor.drama.plugin.app

object LocalParam {
    val tagID = "tagId"
    val seriesID = "seriesId"
    val episodeCount = "episodeCount"
    val selectEpisode = "selectEpisode"

    val selectQuality = "selectQuality"
    val currEpisode = "currEpisode"
    val introduce = "introduce"
    val sheetBundle = "sheetBundle"
    val classifyName = "classfyName"
}
