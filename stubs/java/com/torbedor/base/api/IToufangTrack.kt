// Stand-in for the host's toufang (ad delivery) report service: reports are kept in `reports`
// and logged.
package com.torbedor.base.api

import android.util.Log
import org.json.JSONObject

interface IToufangTrack {
    fun eventReport(type: String, dramaId: String?, dramaName: String?, episodeId: String?, episodeName: String?, msg: String?, status: String?)

    fun toufangEventBuchang(event: JSONObject)
}

class ToufangTrack : IToufangTrack {
    val reports = mutableListOf<List<String?>>()

    @Synchronized
    override fun eventReport(type: String, dramaId: String?, dramaName: String?, episodeId: String?, episodeName: String?, msg: String?, status: String?) {
        reports.add(listOf(type, dramaId, dramaName, episodeId, episodeName, msg, status))
        Log.d("Toufang", "$type $dramaId $episodeId $msg $status")
    }

    @Synchronized
    override fun toufangEventBuchang(event: JSONObject) {
        reports.add(listOf(event.optString("eventName"), event.toString()))
        Log.d("Toufang", "buchang $event")
    }
}
