/*
 * Forwards an event name and optional JSON params to the given ITrackable's doTrackEvent.
 */
package com.torbedor.drama.plugin.utils

import com.torbedor.app.track.ITrackable
import com.torbedor.app.track.doTrackEvent

import org.json.JSONObject

object TrackUtils {
    fun track(iTrackable: ITrackable, event: String, params: JSONObject?) {
        iTrackable.doTrackEvent(event, params)
    }
}
