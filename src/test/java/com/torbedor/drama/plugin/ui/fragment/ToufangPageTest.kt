/*
 * Checks the play page opened from a placement launch, marked by the toufang extra, through the
 * records it appends to the ToufangTrack provider's reports list and the switch dialog it shows
 * when an Intent is posted on the toufangObserve LiveDataBus key. Each report is a list read by
 * index: 0 event name, 1 drama id, 2 drama name, 3 episode id, 4 episode title, 5 reason, 6
 * result. launch opens drama 1004 at episode 1, with a bundle naming the placed episode and a
 * watch_duration of 20000.
 */
package com.torbedor.drama.plugin.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.torbedor.app.track.TrackLog
import com.torbedor.base.api.HoistConstant.EXTRA_EPISODEID
import com.torbedor.base.api.HoistConstant.EXTRA_EPISODENO
import com.torbedor.base.api.HoistConstant.EXTRA_PLAYID
import com.torbedor.base.api.HoistConstant.EXTRA_PLAYNAME
import com.torbedor.base.api.HoistConstant.EXTRA_TOUFANG
import com.torbedor.base.api.ToufangTrack
import com.torbedor.drama.plugin.player.R
import com.torbedor.drama.plugin.player.scenekit.ui.video.scene.shortvideo.view.ShortVideoItemView
import com.torbedor.drama.plugin.ui.dialog.ToufangDialog
import com.torbedor.drama.plugin.ui.fragment.PlayPage.find
import com.torbedor.router.api.Router
import com.torbedor.utils.livedatabus.LiveDataBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ToufangPageTest {
    /**
     * JUnit makes one instance per test method, so the user is cleared before each test.
     */
    init {
        System.clearProperty("drama.user")
    }

    /**
     * The list lives in the router's provider and is shared by every test, so it is emptied when
     * each instance is created.
     */
    private val reports = (Router.getInstance().getProvider("/main/main/ToufangTrack") as ToufangTrack).reports.apply { clear() }

    private fun launch(episodeId: String) = PlayPage.open("1004", "1", Bundle().apply {
        putString(EXTRA_TOUFANG, "toufang")
        putString(EXTRA_PLAYID, "1004")
        putString(EXTRA_PLAYNAME, "剧名4")
        putString(EXTRA_EPISODEID, episodeId)
        putLong("watch_duration", 20_000)
    }).get()

    @Test
    fun launchIsReportedAndTheSwitchDialogOpensTheOtherDrama() {
        val page = launch("100401")
        // Waits until all four launch records have arrived, since they come in over time.
        PlayPage.until { reports.takeIf { it.size == 4 } }
        assertEquals(listOf("open_play", "start_play", "get_play", "first_frame_play"), reports.map { it[0] })
        // The placed episode 100401 is the one the page plays, so every record reports success.
        assertTrue(reports.all { it[1] == "1004" && it[3] == "100401" && it[6] == "success" })
        // Finds the ImageView whose drawable was created from seek_tostart, via its shadow; the !!
        // fails if no such view exists.
        val seekToStart = page.window.decorView.find { (it as? ImageView)?.drawable?.let(::shadowOf)?.createdFromResId == R.drawable.seek_tostart }!!
        assertEquals(View.VISIBLE, seekToStart.visibility)

        // Posts a switch offer for drama 1010, episode 3, then clicks the dialog button with the
        // given id; each answer logs pop_window then click_window, both to TrackLog and to
        // reports.
        fun offer(answer: Int) {
            LiveDataBus.get().with("toufangObserve").value = Intent()
                .putExtra(EXTRA_PLAYID, "1010").putExtra(EXTRA_PLAYNAME, "剧名10").putExtra(EXTRA_EPISODENO, "3")
            val dialog = ShadowDialog.getLatestDialog() as ToufangDialog
            assertEquals("剧名10", dialog.findViewById<TextView>(R.id.tv_video_name).text)
            dialog.findViewById<View>(answer).performClick()
            assertEquals(listOf("pop_window", "click_window"), TrackLog.events.takeLast(2).map { it.first })
            assertEquals(listOf("pop_window", "click_window"), reports.takeLast(2).map { it[0] })
        }
        offer(R.id.tv_sure)
        assertEquals("是", TrackLog.events.last().second!!.getString("content"))
        // Switching starts the page for the offered drama at the offered episode.
        val opened = shadowOf(page).nextStartedActivity
        assertEquals(listOf("1010", "3"), listOf(opened.getStringExtra("drama_id"), opened.getStringExtra("episode_id")))
        offer(R.id.tv_cancel)
        assertEquals("否", TrackLog.events.last().second!!.getString("content"))
        // Cancelling starts nothing.
        assertEquals(null, shadowOf(page).nextStartedActivity)
    }

    @Test
    fun leavingBeforeTheLaunchedEpisodeStartsReportsTheExit() {
        // The placed episode 100409 is not the episode 1 the page plays, so the launch does not
        // complete past open_play.
        val page = launch("100409")
        PlayPage.until { page.window.decorView.find { it is ShortVideoItemView && it.isPlaying } }
        assertEquals(listOf("open_play"), reports.map { it[0] })
        page.onBackPressed()
        assertTrue(page.isFinishing)
        // Leaving first turns the pending start into a failure that names the drama, episode and
        // exit reason.
        assertEquals(listOf("start_play", "1004", "剧名4", "100401", "第1集", "用户主动退出播放页", "fail"), reports.last())
    }
}
