/*
 * Serves feed pages through an asynchronous callback. getFeedStream posts one onSuccess on the
 * main looper with a list that stays empty, the requested page index and an unbounded total, and
 * it never calls onError.
 */
package com.torbedor.drama.plugin.player.scenekit.model

import android.os.Handler
import android.os.Looper
import com.torbedor.drama.plugin.player.scenekit.data.model.VideoItem
import com.torbedor.drama.plugin.player.scenekit.data.page.Page
import com.torbedor.tv.bean.IntroduceBean

class GetFeedStreamApi {
    interface Callback<T> {
        fun onSuccess(t: T)
        fun onError(e: Exception)
    }

    fun getFeedStream(
        account: String?,
        pageIndex: Int,
        pageSize: Int,
        bean: IntroduceBean,
        callback: Callback<Page<VideoItem>>
    ) {
        val videos = mutableListOf<VideoItem>()
        // Posting rather than calling directly means the callback always runs later on the main
        // thread, even when the caller is already there.
        Handler(Looper.getMainLooper()).post {
            callback.onSuccess(Page(videos, pageIndex, Page.TOTAL_INFINITY))
        }
    }
}
