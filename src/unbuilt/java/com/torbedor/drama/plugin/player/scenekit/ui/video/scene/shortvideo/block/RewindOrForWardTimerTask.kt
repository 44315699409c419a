/*
 * Timer task that runs one rewind or forward step on the given block each time it fires.
 */
package com.torbedor.drama.plugin.player.scenekit.ui.video.scene.shortvideo.block

import java.util.TimerTask

class RewindOrForWardTimerTask(private val view: FastRewindAndForwardView, private val isForward: Boolean): TimerTask() {
    override fun run() {
       view.rewindOrForWard(isForward)
    }
}
