/*
 * Builds the drama endpoints from the host path that http() returns once, when the object is first
 * accessed.
 */
package com.torbedor.drama.plugin.app

import com.torbedor.app.net.api.http

object URL {
    private const val BASE_URL = "https://service-test.example"
    var URL_DRAMA_PROGRAM: String = "${http().getHostPath()}/tv/client/series/programs"
    var URL_DRAMA_INFO: String = "${http().getHostPath()}/tv/client/series/info"
    var URL_CLASSIFY: String = "${http().getHostPath()}/tv/client/tag/series"
}
