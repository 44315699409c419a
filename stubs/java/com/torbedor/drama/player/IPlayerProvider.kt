// Stand-in for the host's player API: what the player plug-in's provider offers.
package com.torbedor.drama.player

import android.os.Bundle

interface IPlayerProvider {
    fun gotoPlayPage(series_id: String, f: String, params: Bundle?)

    fun transact(action: String?, vararg args: Any?): Any?
}
