/*
 * Checks watch-time accounting on the play page, at the server, in the local play record and in
 * the watch history, plus the mobile-data warning. A span is played by idling the page's clock
 * with real sleeps, so network calls can finish, and ends with pause().stop(). Results arrive
 * later, so each one is awaited. The first test plays as user watch-a through the drama.user
 * property, which @After clears.
 */
package com.torbedor.drama.plugin.ui.fragment

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import com.torbedor.app.track.TrackLog
import com.torbedor.await
import com.torbedor.drama.mine.api.mine
import com.torbedor.drama.plugin.player.R
import com.torbedor.drama.plugin.player.scenekit.ui.video.scene.shortvideo.ShortVideoAdapter
import com.torbedor.drama.plugin.player.scenekit.ui.video.scene.shortvideo.ShortVideoSceneView
import com.torbedor.drama.plugin.ui.fragment.PlayPage.idle
import com.torbedor.drama.plugin.utils.PlayRecordUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class WatchPageTest {
    /**
     * Runs even when a test fails, so the user cannot leak into later tests.
     */
    @After
    fun logOut() {
        System.clearProperty("drama.user")
    }

    @Test
    fun spansAreReportedAndTheHistoryResumesThere() {
        System.setProperty("drama.user", "watch-a")
        val page = PlayPage.open("1004", "1")
        // Fifty 100 ms steps, each sleeping 30 ms of real time.
        idle(5_000, sleep = 30)
        page.pause().stop()
        val span = await { TrackLog.events.lastOrNull { it.first == "longplay_time" }?.second }
        assertEquals(listOf("电视剧播放器", "1004", "100401"), listOf("page", "yingshiju_id", "juji_id").map { span.getString(it) })
        val first = await { PlayPage.serverTotal("watch-a").takeIf { it > 0 } }
        val history = await { mine().getWatchHistoryById("1004") }
        assertEquals("1", history.getString("episode_id"))
        val at = history.getLong("watch_duration")
        // After 5000 ms of clock, the stored position must be at least 3000.
        assertTrue(at >= 3_000)

        // A second span adds to today's total, here and at the server
        val today = PlayRecordUtil.getReadTime().todayReadTime
        // Restarting and resuming begins a second span on the same page.
        page.restart().resume()
        idle(5_000, sleep = 30)
        page.pause().stop()
        await { PlayPage.serverTotal("watch-a").takeIf { it > first } }
        assertTrue(PlayRecordUtil.getReadTime().todayReadTime > today)
        // The history position must grow past the first span's value, showing the resume point
        // moved on.
        val later = await { mine().getWatchHistoryById("1004")!!.getLong("watch_duration").takeIf { it > at } }
        page.destroy()

        // Opened again without a bundle, the page plays that episode from the stored position
        val again = PlayPage.open("1004", "", null)
        idle(2_000, sleep = 30)
        val pager = again.get().findViewById<ShortVideoSceneView>(R.id.video_sceneview).pageView().viewPager()
        // The current item's orderId 1 matches the episode_id "1" stored in the history.
        assertEquals(1, (pager.adapter as ShortVideoAdapter).items[pager.currentItem].orderId)
        again.pause().stop()
        await { mine().getWatchHistoryById("1004")!!.getLong("watch_duration").takeIf { it > later } }
    }

    @Test
    fun aChangeToMobileDataWarnsOnce() {
        val page = PlayPage.open("1004", "1").get()
        idle(1_000)
        val network = shadowOf(page.getSystemService(ConnectivityManager::class.java))
        // Sets the active network, broadcasts the connectivity change, then idles 200 ms so the
        // page's receiver runs.
        fun switchTo(type: Int) {
            network.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED))
            page.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
            idle(200)
        }
        // Starting on Wi-Fi sets the baseline; the toast count is read only after that.
        switchTo(ConnectivityManager.TYPE_WIFI)
        val shown = ShadowToast.shownToastCount()
        switchTo(ConnectivityManager.TYPE_MOBILE)
        switchTo(ConnectivityManager.TYPE_MOBILE)
        // Two switches to mobile data in a row give exactly one toast, since the second is no
        // change.
        assertEquals(shown + 1, ShadowToast.shownToastCount())
        assertEquals("当前是非WIFI环境，请注意流量消耗", ShadowToast.getTextOfLatestToast())
    }
}
