// Stand-in for the host's track API: events go through the page's or view's listener, which may
// add fields, and are then kept in `TrackLog` and logged.
package com.torbedor.app.track

import android.util.Log
import android.view.View
import org.json.JSONObject

interface ITrackable

interface ITrackPage

interface IViewTrack : ITrackable

typealias TrackListener = (ITrackable, String, JSONObject?) -> Boolean

open class PageTrack(val owner: Any, val view: View?, val trackListener: TrackListener?) : IViewTrack

class ViewTrack(owner: Any, listener: TrackListener?) : PageTrack(owner, null, listener)

object TrackLog {
    val events = mutableListOf<Pair<String, JSONObject?>>()
}

fun ITrackable.doTrackEvent(event: String, params: JSONObject?) {
    (this as? PageTrack)?.trackListener?.invoke(this, event, params)
    synchronized(TrackLog) { TrackLog.events.add(event to params) }
    Log.d("Track", "$event $params")
}

fun JSONObject.putIfAbsent(key: String, value: Any?) {
    if (!has(key) && value != null) put(key, value)
}
