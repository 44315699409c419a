/*
 * Checks the coin-task float and the single-drama task dialogs on the play page. Each test picks a
 * user through the drama.user system property, cleared after each test, and opens drama 1004
 * through PlayPage. It then advances the looper with idle or until so watch time accrues. The
 * float tests read CoinTaskViewModel from HotDramaFragment's scope and compare its durationTime
 * with the RoundProgressView. They then drag, rotate, tap and destroy the page to check the kept
 * position, the hiding in full screen, the tracking events and the dismissal. The single-drama
 * tests drive the reminder, stay and completion dialogs through back presses.
 */
package com.torbedor.drama.plugin.ui.fragment

import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.tencent.mmkv.MMKV
import com.torbedor.app.track.TrackLog
import com.torbedor.await
import com.torbedor.drama.plugin.player.R
import com.torbedor.drama.plugin.ui.dialog.FloatDialog
import com.torbedor.drama.plugin.ui.fragment.PlayPage.dialog
import com.torbedor.drama.plugin.ui.fragment.PlayPage.find
import com.torbedor.drama.plugin.ui.fragment.PlayPage.idle
import com.torbedor.drama.plugin.ui.view.RoundProgressView
import com.torbedor.drama.plugin.ui.viewmodel.CoinTaskViewModel
import com.torbedor.drama.plugin.utils.PlayRecordUtil
import com.torbedor.stub.host.CoinTaskSheet
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class CoinTaskPageTest {
    @After
    fun logOut() {
        // Cleared so one test's user doesn't carry into the next.
        System.clearProperty("drama.user")
    }

    /**
     * Null when no FloatDialog is shown, when the one found is hidden, or when more than one
     * exists.
     */
    private fun float() = ShadowDialog.getShownDialogs().filterIsInstance<FloatDialog>().singleOrNull()?.takeIf { it.isShowing }

    private fun FloatDialog.text(id: Int) = findViewById<TextView>(id)

    /** Down at the first point, moves through the others, up at the last. */
    private fun View.touch(vararg xy: Float) {
        // Coordinates come in x,y pairs. A single pair gives a down and an up at the same spot,
        // which is a tap.
        val points = xy.toList().chunked(2)
        points.forEachIndexed { i, (x, y) -> dispatchTouchEvent(MotionEvent.obtain(0, 0, if (i == 0) MotionEvent.ACTION_DOWN else MotionEvent.ACTION_MOVE, x, y, 0)) }
        dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, points.last()[0], points.last()[1], 0))
    }

    @Test
    fun floatFillsEachCircleHidesInFullScreenMovesAndOpensTheCoinSheet() {
        System.setProperty("drama.user", "coin-a")
        val page = PlayPage.open("1004", "1")
        val fragment = page.get().supportFragmentManager.findFragmentByTag(HotDramaFragment::class.java.name)!!
        val task = ViewModelProvider(fragment)[CoinTaskViewModel::class.java]
        // The float shows once playback has advanced; a circle is 30 s of watching
        val f = PlayPage.until { float() }
        assertEquals("赚金币", f.text(R.id.tasking_coin_num).text)
        val circle = f.findViewById<RoundProgressView>(R.id.round_progress_view)
        val before = task.durationTime
        idle(15_000)
        // The ticker counts 10 ms a tick; a tick may come late on a busy looper, never early
        assertTrue(task.durationTime - before in 12_000..15_000)
        // Progress is the percentage of the current 30 s circle. For example, durationTime 45 000
        // gives 45 000 % 30 000 = 15 000, and 15 000 / 300 = 50.
        assertEquals(task.durationTime % 30_000 / 300f, circle.getProgress(), 0.01f)
        // "+N" comes once the circle is full and the coin animation has loaded
        PlayPage.until { f.text(R.id.lottie_coin_num).takeIf { it.text == "+10" } }
        assertEquals(View.VISIBLE, f.text(R.id.lottie_coin_num).visibility)
        idle(3_000)
        assertEquals("10", f.text(R.id.tasking_coin_num).text)
        assertEquals(View.VISIBLE, f.text(R.id.tasking_coin_num).visibility)

        // A drag to the left half snaps to the left edge, and the place is kept
        val lp = f.window!!.attributes
        // Drags from (300, 300) to (50, 400), ending in the left half.
        f.window!!.decorView.touch(300f, 300f, 50f, 400f)
        idle(500)
        val kept = MMKV.mmkvWithID("float_view_position", 0).decodeParcelable("portrait", Rect::class.java)!!
        // The kept rect stores the snapped left of 16 and the current y. Right and bottom are -1.
        assertEquals(Rect(16, lp.y, -1, -1), kept)
        assertEquals(16, lp.x)

        // Full screen hides it; back in portrait it shows again at its place
        val item = page.get().findViewById<View>(R.id.video_sceneview)
        item.find { (it as? TextView)?.text == "全屏" && it.isShown }!!.performClick()
        // Changing the qualifiers and then calling configurationChange acts as a rotation to
        // landscape.
        RuntimeEnvironment.setQualifiers("+land")
        page.configurationChange()
        idle(500)
        assertFalse(f.isShowing)
        page.get().onBackPressed()
        RuntimeEnvironment.setQualifiers("+port")
        page.configurationChange()
        idle(500)
        assertTrue(f.isShowing)
        // Back in portrait, the window returns to the kept left and top.
        assertEquals(kept.left to kept.top, f.window!!.attributes.run { x to y })

        // A tap opens the host's coin-task sheet and reports the click with the page's fields
        f.window!!.decorView.touch(20f, 20f)
        idle(500)
        assertTrue(fragment.childFragmentManager.fragments.single() is CoinTaskSheet)
        // TrackLog.events holds pairs of an event name and its fields; the latest of each name is
        // checked.
        val click = TrackLog.events.last { it.first == "click_tvplay_content" }.second!!
        assertEquals(listOf("电视剧播放器", "tvplay", "pendant", "1004"),
            listOf("page", "page_type", "position", "yingshiju_id").map { click.getString(it) })
        val enter = TrackLog.events.last { it.first == "enter_tvplay_page" }.second!!
        assertEquals(listOf("电视剧播放器", "tvplay", "1004"), listOf("page", "page_type", "yingshiju_id").map { enter.getString(it) })

        // Hidden in full screen, the float still leaves with the page
        item.find { (it as? TextView)?.text == "全屏" && it.isShown }!!.performClick()
        RuntimeEnvironment.setQualifiers("+land")
        page.configurationChange()
        idle(500)
        assertFalse(f.isShowing)
        page.pause().stop().destroy()
        assertFalse(f.window!!.decorView.isAttachedToWindow)
    }

    @Test
    fun allDoneStateThenNoFloatOnceRewarded() {
        System.setProperty("drama.user", "coin-b")
        // 595 s already recorded, so five more seconds reach the day's 600 s.
        PlayRecordUtil.setTodayReadTime(595_000)
        val page = PlayPage.open("1004", "1")
        // Five seconds more finish the day's last circle
        val f = PlayPage.until { float()?.takeIf { it.text(R.id.tasking_coin_num).text == "+350" } }
        // In the finished state the red-envelope image uses the coin_task_finish drawable.
        assertEquals(R.drawable.coin_task_finish, shadowOf(f.findViewById<ImageView>(R.id.red_envelope).drawable).createdFromResId)
        page.pause().stop().destroy()

        // The server counts the day's 600 s: every circle is rewarded, so no float shows
        PlayPage.report("coin-b", 600)
        // Drops the dialogs of the first page so the check below sees only the new page's.
        ShadowDialog.reset()
        val again = PlayPage.open("1004", "1").get()
        val fragment = again.supportFragmentManager.findFragmentByTag(HotDramaFragment::class.java.name)!!
        // Waits for allIsRewarded to become true, then idles a second so a float would have had
        // time to appear.
        await { ViewModelProvider(fragment)[CoinTaskViewModel::class.java].allIsRewarded.value?.takeIf { it } }
        idle(1_000)
        assertTrue(ShadowDialog.getShownDialogs().none { it is FloatDialog && it.isShowing })
    }

    @Test
    fun singleDramaTaskRemindsAndTheStayDialogKeepsOrLeaves() {
        System.setProperty("drama.user", "single-a")
        val page = PlayPage.open("1004", "1").get()
        val remind = await { dialog(R.id.toast_show) }
        assertEquals("看1分钟可领100金币", remind.findViewById<TextView>(R.id.toast_show).text.toString())

        // The first back press shows the stay dialog, and continuing keeps the page.
        page.onBackPressed()
        val stay = dialog(R.id.task_quit)!!
        assertEquals("再看本剧1分钟", stay.findViewById<TextView>(R.id.coin_task_remain_time).text)
        assertEquals("100", stay.findViewById<TextView>(R.id.coin_num2).text)
        stay.findViewById<View>(R.id.continue_watching).performClick()
        assertFalse(stay.isShowing)
        assertFalse(page.isFinishing)

        // A second back press shows the stay dialog again, and quitting finishes the page.
        page.onBackPressed()
        val again = dialog(R.id.task_quit)!!
        assertTrue(again.isShowing)
        again.findViewById<View>(R.id.task_quit).performClick()
        assertTrue(page.isFinishing)
    }

    @Test
    fun watchingTheMinutesShowsTheCompletionThenBackLeaves() {
        System.setProperty("drama.user", "single-b")
        val page = PlayPage.open("1004", "1").get()
        idle(55_000)
        // 55 s of idling plus polling carry watching past the task's minute.
        val done = PlayPage.until { dialog(R.id.coin_task_watched) }
        assertEquals("+100金币", done.findViewById<TextView>(R.id.coin_num).text.toString())
        assertEquals("已观看1分钟", done.findViewById<TextView>(R.id.coin_task_watched).text)
        // Once the minute is watched, back leaves at once without a stay dialog.
        page.onBackPressed()
        assertTrue(page.isFinishing)
        assertNull(dialog(R.id.task_quit))
    }
}
