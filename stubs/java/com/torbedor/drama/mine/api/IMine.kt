// Stand-in for the "mine" plug-in's API: login state from the account, and the watch history
// kept per drama (drama, episode number, position).
package com.torbedor.drama.mine.api

import android.os.Bundle
import com.torbedor.app.account.api.account
import com.torbedor.router.api.Router
import org.json.JSONObject

interface IMine {
    val isLogin: Boolean

    fun getWatchHistoryById(id: String): Bundle?

    fun addWatchHistoryWithJava(history: JSONObject)
}

class MineProvider : IMine {
    private val history = HashMap<String, JSONObject>()

    override val isLogin: Boolean get() = account().getName().isNotEmpty()

    @Synchronized
    override fun getWatchHistoryById(id: String): Bundle? = history[id]?.let {
        Bundle().apply {
            putString("drama_id", id)
            putString("episode_id", it.optString("episodeNum"))
            putLong("watch_duration", it.optLong("duration"))
        }
    }

    @Synchronized
    override fun addWatchHistoryWithJava(history: JSONObject) {
        this.history[history.getString("id")] = history
    }
}

fun mine(): IMine = Router.getInstance().getProvider("/plugin/pluginwebdiff_tv_mine/mine/provider") as IMine
