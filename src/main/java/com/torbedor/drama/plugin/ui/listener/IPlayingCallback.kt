/*
 * Playback callbacks for a video list covering paging, resume position, start, first frame, pause,
 * completion, errors and status changes, plus a check on whether to show a seek start for an
 * episode id.
 */
package com.torbedor.drama.plugin.ui.listener

import com.torbedor.drama.plugin.player.scenekit.data.model.VideoItem

interface IPlayingCallback {
    fun loadMorePosition(position: Int)
    fun getLastProgress(item: VideoItem): Long
    fun onStartPlay(item: VideoItem)
    fun onFirstFramePrepare(item: VideoItem)
    fun onPausePlay(item: VideoItem)
    fun onCompletion(item: VideoItem)
    fun onError(type: Int, msg: String)
    fun onStatusChanged(status: Int, pos: Long)
    fun isShowSeekStart(dramaEposideId: String?): Boolean
}
