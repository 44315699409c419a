/*
 * Holds a series' id, name and cover_url as three mutable strings.
 */
package com.torbedor.drama.plugin.coinTask.bean

data class TvSeries(
    var id: String = "",
    var name: String = "",
    var cover_url: String = ""
)
