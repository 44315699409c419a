// Stand-in for the host's app info: `DG` is the host variant (setting `drama.dg`).
package com.torbedor.app.host.api

class HostInfo {
    val DG: Int get() = Integer.getInteger("drama.dg", 0)
}

private val hostInfo = HostInfo()

fun host(): HostInfo = hostInfo
