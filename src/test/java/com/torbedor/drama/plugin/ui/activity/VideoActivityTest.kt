/*
 * Exercises VideoActivity's short-video feed: opening at an episode, the host-embedded tab, load
 * and play failures, resuming from watch history, rolling into the channel's next dramas,
 * gestures, the quality dialog and the introduction and classification sheets. Each test opens a
 * page through PlayPage.open. It then polls with until, which keeps advancing the player's clock,
 * until the item at a position is current and playing. The all() and text() helpers walk the view
 * tree to find views by their shown text rather than by id. toast() reads either the custom toast
 * layout or the plain toast text.
 */
package com.torbedor.drama.plugin.ui.activity

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.children
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.torbedor.Stand
import com.torbedor.await
import com.torbedor.base.api.HoistConstant
import com.torbedor.drama.mine.api.mine
import com.torbedor.drama.plugin.app.URL
import com.torbedor.drama.plugin.player.R
import com.torbedor.drama.plugin.player.scenekit.ui.video.scene.shortvideo.ShortVideoAdapter
import com.torbedor.drama.plugin.player.scenekit.ui.video.scene.shortvideo.ShortVideoSceneView
import com.torbedor.drama.plugin.player.scenekit.ui.video.scene.shortvideo.view.MediaSeekBar
import com.torbedor.drama.plugin.player.scenekit.ui.video.scene.shortvideo.view.ShortVideoItemView
import com.torbedor.drama.plugin.player.scenekit.utils.TimeUtils
import com.torbedor.drama.plugin.ui.fragment.PlayPage
import com.torbedor.offline
import com.torbedor.router.api.Router
import com.torbedor.utils.db.SPHelperTemp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class VideoActivityTest {
    // Pages play dramas without a single-drama task, and briefly: the server's watch time is
    // shared by every test in the JVM.
    init {
        // Evaluated for its side effect once per test instance, before any page opens; the value
        // is discarded.
        Stand.host
    }

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var page: ActivityController<VideoActivity>
    /**
     * A getter, so each access looks the feed up in the current page; page is reassigned on each
     * open().
     */
    private val pager get() = page.get().findViewById<ShortVideoSceneView>(R.id.video_sceneview).pageView()
    /**
     * The feed adapter's items: one per episode, with further dramas appended past the last
     * episode.
     */
    private val items get() = (pager.viewPager().adapter as ShortVideoAdapter).items

    /** Like [await], but the player's clock runs on, 100 ms a step. */
    private fun <T : Any> until(get: () -> T?): T = PlayPage.until(1000, 20, get)

    /**
     * A null bundle is passed through unchanged. The resume test relies on it behaving differently
     * from an empty one.
     */
    private fun open(drama: String, episode: String, bundle: Bundle? = Bundle()) {
        page = PlayPage.open(drama, episode, bundle)
    }

    /**
     * Yields the item only once the pager's current item is pos. ViewPager2 holds its RecyclerView
     * as child 0, and a missing view casts to null so until keeps polling.
     */
    private fun itemAt(pos: Int) = until {
        (pager.viewPager().getChildAt(0) as RecyclerView).layoutManager!!.findViewByPosition(pos)
            ?.takeIf { pager.currentItem == pos } as ShortVideoItemView?
    }

    private fun playing(pos: Int) = until { itemAt(pos).takeIf { it.isPlaying } }

    /**
     * Depth-first: each view comes before its descendants.
     */
    private fun View.all(): List<View> = listOf(this) + ((this as? ViewGroup)?.children?.flatMap { it.all() }?.toList() ?: listOf())

    /** The shown text view whose text starts with [prefix]. */
    private fun View.text(prefix: String) = all().filterIsInstance<TextView>().firstOrNull { it.isShown && it.text.startsWith(prefix) }

    /**
     * Custom toasts carry their text in toast_show. When the latest toast has no such view, the
     * plain toast text is used, or null if no toast has been shown.
     */
    private fun toast() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.toast_show)?.text?.toString()
        ?: ShadowToast.getTextOfLatestToast()

    @Test
    fun opensTheFeedAtTheEpisodeAndPlaysIt() {
        open("1003", "3")
        val item = playing(2)
        // Drama 1003 has 16 episodes, titled by number.
        assertEquals((1..16).map { "第${it}集" }, items.map { it.title })
        // The !! fails the test unless a shown text starting with 第3集 exists in the item.
        item.text("第3集")!!
    }

    @Test
    fun theHostShowsTheTabInAnActivityOfItsOwn() {
        // The host's activity leaves its orientation unspecified
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        host.setContentView(FrameLayout(host).apply { id = android.R.id.custom })
        // The tab is fetched by its route, as a host would. Episode "2" is position 1, which the
        // poll below waits on.
        val tab = Router.getInstance().getFragment("/plugin/pluginwebdiff_tv_player/play/maintab") as Fragment
        tab.arguments = Bundle().apply { putString("drama_id", "1003"); putString("episode_id", "2") }
        host.supportFragmentManager.beginTransaction().add(android.R.id.custom, tab).commitNow()
        val feed = tab.requireView().findViewById<ShortVideoSceneView>(R.id.video_sceneview).pageView().viewPager()
        val item = until {
            ((feed.getChildAt(0) as RecyclerView).layoutManager!!.findViewByPosition(1) as ShortVideoItemView?)
                ?.takeIf { feed.currentItem == 1 && it.isPlaying }
        }
        // A tap on the video in the portrait tab leaves the landscape controls hidden
        PlayPage.tap(item.videoLayout)
        // Gives the tap's UI reaction 300 ms to run before the landscape controls are checked.
        PlayPage.idle(300)
        assertEquals(View.GONE, item.playControlHView.visibility)
    }

    @Test
    fun aFailedLoadShowsTheEmptyViewAndATapLoadsAgain() {
        val info = URL.URL_DRAMA_INFO
        // Restored in finally, so the tap on the empty view below loads from the working URL.
        URL.URL_DRAMA_INFO = Stand.down + "/tv/client/series/info"
        val empty = try {
            open("1003", "3")
            until { page.get().findViewById<View>(R.id.ll_empty).takeIf { it.isShown } }
        } finally {
            URL.URL_DRAMA_INFO = info
        }
        // A tap on the empty view reloads; position 2 plays and the empty view goes away.
        empty.performClick()
        playing(2)
        assertFalse(empty.isShown)
    }

    @Test
    fun withoutABundleThePageResumesTheWatchedEpisodeAndPosition() {
        // A watch_duration of 20 000 ms starts episode 5, at position 4, at 00:20.
        open("1027", "5", Bundle().apply { putLong("watch_duration", 20_000) })
        val item = playing(4)
        await { item.text("00:20") }
        // Taps the playing item, then waits until the stored history for 1027 holds at least 20 s.
        // Only then is the page torn down.
        item.performClick()
        await { mine().getWatchHistoryById("1027")?.takeIf { it.getLong("watch_duration") >= 20000 } }
        page.pause().stop().destroy()
        // Reopened at episode 1 with no bundle, the page still lands on position 4 at 00:20, taken
        // from the history.
        open("1027", "1", null)
        val again = playing(4)
        await { again.text("00:20") }
    }

    @Test
    fun pastTheLastEpisodeTheChannelsDramasFollow() {
        // 1002 has 9 episodes; its last one ends a second after it starts
        open("1002", "9", Bundle().apply { putLong("watch_duration", 59_000) })
        // Starting 59 s in, episode 9 ends after about one second. The feed then moves to position
        // 9, the first following drama, and toasts.
        playing(8)
        playing(9)
        assertEquals("即将播放下一部剧", toast())
        assertEquals("1001", items[9].id)
        // Each round jumps to the index just past the current list end and waits there. until can
        // only succeed once the feed has appended another drama.
        repeat(6) {
            val end = items.size
            pager.setCurrentItem(end, false)
            playing(end)
        }
        // 1001-1006 are the channel's first page, 1007 opens the second; a preload may append
        // one drama ahead of a jump
        assertTrue(items.map { it.id }.containsAll((1001..1007).map { "$it" }))
    }

    @Test
    fun pullingDownTellsItIsTheFirstVideo() {
        open("1003", "1")
        playing(0)
        val scene = page.get().findViewById<ShortVideoSceneView>(R.id.video_sceneview)
        val t = SystemClock.uptimeMillis()
        // Actions 0, 2 and 1 are DOWN, MOVE and UP. The finger drags 800 px down on the first
        // video.
        listOf(0 to 100f, 2 to 150f, 2 to 400f, 2 to 700f, 2 to 900f, 1 to 900f).forEach { (action, y) ->
            scene.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), action, 100f, y, 0))
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS)
        }
        until { toast()?.takeIf { it == "已是第一条视频" } }
    }

    @Test
    fun fromStartTapPauseAndResumeAndTheSeekBarDrag() {
        // A toufang launch, starting 20 s in.
        open("1003", "3", Bundle().apply { putString(HoistConstant.EXTRA_TOUFANG, "toufang"); putLong("watch_duration", 20_000) })
        val item = playing(2)
        await { item.text("00:20") }
        // a toufang launch offers 从头播放 in place of the tag chip
        assertNull(item.text("都市"))
        // The item's only shown, clickable ImageView is the play-from-start control; after it the
        // clock reads 00:00.
        item.all().single { it is ImageView && it.isShown && it.hasOnClickListeners() }.performClick()
        await { item.text("00:00") }
        // The tap pauses, and the continue control resumes.
        item.performClick()
        item.text("继续播放")!!.performClick()
        playing(2)

        val bar = item.all().filterIsInstance<MediaSeekBar>().single { it.isShown }
        val seek = bar.findViewById<SeekBar>(R.id.seekBar)
        val t = SystemClock.uptimeMillis()
        // x is a fraction of the inner SeekBar's width, and all events share the down time t.
        fun touch(action: Int, x: Float) = bar.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x * seek.width, 5f, 0))
        touch(MotionEvent.ACTION_DOWN, 0.1f)
        touch(MotionEvent.ACTION_MOVE, 0.5f)
        // The expected readout is derived from the progress the drag left. For instance, a
        // duration of 60 000 ms at progress 50 of 100 gives 30 000 ms, which time2String formats.
        val readout = TimeUtils.time2String((bar.duration * (seek.progress / seek.max.toFloat())).toLong())
        // The readout is shown while the finger is still down.
        item.text(readout)!!
        touch(MotionEvent.ACTION_UP, 0.5f)
        // After release, playback continues from the dragged point.
        await { item.text(readout)?.takeIf { item.isPlaying } }

        // Detached, the item's progress timer stops; attached again, it runs on
        val clock = item.text(readout)!!
        val scene = page.get().findViewById<View>(R.id.video_sceneview)
        val parent = scene.parent as ViewGroup
        parent.removeView(scene)
        // The first second lets pending ticks drain. The text must then stay unchanged over three
        // more seconds.
        PlayPage.idle(1000, 50)
        val still = clock.text.toString()
        PlayPage.idle(3000, 50)
        assertEquals(still, clock.text.toString())
        parent.addView(scene)
        // Reattached, the clock must move again.
        until { clock.text.toString().takeIf { it != still } }
    }

    @Test
    fun theQualityDialogSwitchesTheStreamAndKeepsTheChoice() {
        open("1003", "3")
        val item = playing(2)
        item.text("高清")!!.performClick()
        // The last shown dialog holding a RecyclerView is the quality list. It is laid out by hand
        // so its rows exist.
        val list = ShadowDialog.getShownDialogs().mapNotNull { it.findViewById<RecyclerView>(R.id.recyclerView) }.last()
        list.measure(0, 0); list.layout(0, 0, 1080, 1000)
        val rows = list.children.toList()
        assertEquals(listOf("流畅 360P", "高清 480P", "超清 720P"), rows.map { it.text("")!!.text.toString() })
        rows[2].performClick()
        // A switching message appears at once, and the switched message follows once the stream
        // has changed.
        item.text("正在切换至 超清")!!
        until { item.text("已切换至 超清") }
        // Choosing the third row stores "2"; the default read here is "1".
        assertEquals("2", SPHelperTemp.getInstance().getString("sp_player_curr_ft", "1"))
        item.text("超清")!!
    }

    @Test
    fun aPlayErrorShowsTheOverlayAndRetryPlays() {
        // The overlay's retry button is captured while offline. The tap after the block plays with
        // the network back.
        val retry = offline {
            open("1003", "3")
            until { itemAt(2).findViewById<View>(R.id.btn_renet).takeIf { it.isShown } }
        }
        retry.performClick()
        playing(2)
        assertFalse(retry.isShown)
    }

    @Test
    fun tapsInTheIntroductionAndClassificationSheetsOpenThatDrama() {
        open("1003", "3")
        val item = playing(2)
        // Opens the chip's sheet from the recorded intent and waits until the list has more than
        // row entries. It then taps that row and returns the drama_id of the activity the tap
        // starts.
        fun tapInSheet(chip: String, row: Int): String? {
            item.text(chip)!!.performClick()
            val sheet = Robolectric.buildActivity(BottomWindowActivity::class.java, shadowOf(app).nextStartedActivity)
                .setup().get().supportFragmentManager.fragments.single() as DialogFragment
            val list = await { sheet.dialog!!.findViewById<RecyclerView>(R.id.recyclerView).takeIf { it.adapter!!.itemCount > row } }
            list.measure(0, 0); list.layout(0, 0, 1080, 5000)
            list.findViewHolderForAdapterPosition(row)!!.itemView.performClick()
            return await { shadowOf(app).nextStartedActivity }.getStringExtra("drama_id")
        }
        // the sheets leave out the drama playing
        assertEquals("1002", tapInSheet("简介", 2))
        assertEquals("1005", tapInSheet("都市", 3))
    }
}
