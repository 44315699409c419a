/*
 * Drives BottomWindowActivity's bottom sheets: the episode chooser, the classification list, the
 * introduction and the slide-listener fan-out. Each test launches the activity through its own
 * enter() helper and inspects the dialog it shows. The companion's open() takes the intent that
 * enter() started, builds the activity from it, idles the looper and wraps the latest dialog's
 * content view in a Sheet, which other test classes reuse. Network-backed sheets are polled with
 * await until their adapter fills. The failure test points the mutable URL.URL_CLASSIFY at
 * Stand.down and restores it in a finally so later tests see the working address.
 */
package com.torbedor.drama.plugin.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.torbedor.Stand
import com.torbedor.await
import com.torbedor.drama.plugin.app.LocalParam
import com.torbedor.drama.plugin.app.URL
import com.torbedor.drama.plugin.player.R
import com.torbedor.drama.plugin.ui.SlideWatcher
import com.torbedor.drama.plugin.ui.listener.IBottomSlide
import com.torbedor.texts
import com.torbedor.tv.ChooseBean
import com.torbedor.tv.bean.IntroduceBean
import com.torbedor.tv.bean.Tag
import com.torbedor.utils.livedatabus.LiveDataBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class BottomWindowActivityTest {

    /**
     * Rows are found by adapter position, and a RecyclerView binds view holders only during
     * layout. layAll must therefore run before row() or text(); otherwise the !! in row() fails on
     * an unbound position.
     */
    class Sheet(val activity: BottomWindowActivity, val root: View) {
        val list: RecyclerView = root.findViewById(R.id.recyclerView)
        fun row(position: Int): View = list.findViewHolderForAdapterPosition(position)!!.itemView
        fun text(position: Int, id: Int) = row(position).findViewById<TextView>(id).text.toString()
        /**
         * Lays the list out 4000 px tall, so rows beyond that height stay unbound.
         */
        fun layAll() { list.measure(0, 0); list.layout(0, 0, 1080, 4000) }
    }

    companion object {
        fun open(type: String, bundle: Bundle): Sheet {
            // Evaluated only for its side effect before the launch; the value is discarded.
            Stand.host
            BottomWindowActivity.enter(type, bundle)
            // enter() only records a started intent here. The activity is built from that intent
            // by hand, and setup() takes it to resumed.
            val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            val activity = Robolectric.buildActivity(BottomWindowActivity::class.java, intent).setup().get()
            ShadowLooper.idleMainLooper()
            // The sheet is a dialog, so its views hang under the dialog's content view, not under
            // the activity's.
            return Sheet(activity, ShadowDialog.getLatestDialog().findViewById(android.R.id.content))
        }

        /**
         * Tag "1", with current as the series the sheet is shown from. The tests expect that
         * series to be left out of the list.
         */
        fun classy(current: String) = open(BottomWindowActivity.TYPE_CLASSY, Bundle().apply {
            putString(LocalParam.tagID, "1")
            putString(LocalParam.seriesID, current)
            putString(LocalParam.classifyName, "都市")
        })

        /**
         * Twelve episodes with episode 3 current. Positions are zero-based, so episode 3 is row 2.
         */
        fun choose() = open(BottomWindowActivity.TYPE_CHOOSE, Bundle().apply {
            putInt(LocalParam.episodeCount, 12)
            putInt(LocalParam.currEpisode, 3)
        })
    }

    @Test
    fun chooseSheetMarksCurrentAndPostsTheTappedEpisode() {
        val sheet = choose()
        sheet.layAll()
        assertEquals(12, sheet.list.adapter!!.itemCount)
        val posted = mutableListOf<Any?>()
        LiveDataBus.get().with(LocalParam.selectEpisode).observe(sheet.activity) { posted.add(it) }
        // Tapping the already selected row 2 must post nothing. Tapping row 6 posts episode 7 and
        // finishes the activity.
        sheet.row(2).apply { assertTrue(isSelected) }.performClick()
        assertTrue(posted.isEmpty())
        sheet.row(6).performClick()
        ShadowLooper.idleMainLooper()
        // single() also asserts that exactly one value was posted.
        assertEquals(7, (posted.single() as ChooseBean).num)
        assertTrue(sheet.activity.isFinishing)
    }

    @Test
    fun classySheetListsTheTagWithoutTheCurrentDrama() {
        val sheet = classy("1003")
        // takeIf turns a count of 0 into null, so await keeps polling until the network load has
        // filled the adapter.
        await { sheet.list.adapter!!.itemCount.takeIf { it > 0 } }
        assertEquals("都市", sheet.root.findViewById<TextView>(R.id.title_tv).text)
        // Eleven rows: the tag's list with drama 1003 removed. This is why the names jump from 剧名2
        // to 剧名4.
        assertEquals(11, sheet.list.adapter!!.itemCount)
        sheet.layAll()
        assertEquals(listOf("剧名1", "剧名2", "剧名4"), (0..2).map { sheet.text(it, R.id.name_tv) })
        assertEquals(listOf("15集全", "9集全", "更新至10集"), (0..2).map { sheet.text(it, R.id.count_tv) })
    }

    @Test
    fun classySheetShowsTheErrorViewWhileTheServerIsDownAndItsRetryLoads() {
        Stand.host
        val url = URL.URL_CLASSIFY
        // The URL is restored in finally even if await throws. The retry tap further down then
        // loads from the working address.
        URL.URL_CLASSIFY = url.replace(Stand.host, Stand.down)
        val sheet = try {
            classy("1003").apply { await<View> { root.findViewById<View>(R.id.retry_bt) } }
        } finally {
            URL.URL_CLASSIFY = url
        }
        // While the load has failed, the error view with retry_bt is present and the refresh
        // layout is hidden.
        assertEquals(View.GONE, sheet.root.findViewById<View>(R.id.refresh_layout).visibility)
        sheet.root.findViewById<View>(R.id.retry_bt).performClick()
        await { sheet.list.adapter!!.itemCount.takeIf { it > 0 } }
        assertEquals(View.VISIBLE, sheet.root.findViewById<View>(R.id.refresh_layout).visibility)
        // retry_bt's parent is the error container, which is hidden as a whole once a load
        // succeeds.
        assertEquals(View.GONE, (sheet.root.findViewById<View>(R.id.retry_bt).parent as View).visibility)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun introduceSheetShowsTheHeadFoldedAndTheRecommendedGrid() {
        val description = "剧名1讲述了一个普通人在城市里的故事。命运转折接连而来，主人公在亲情、爱情与事业之间一次次做出选择，最终找回了真正的自己。每一集都有新的悬念，结局出人意料。"
        val bean = IntroduceBean("1001", "剧名1", description, "新剧", null, null, 15, 15, 1, 7.3f, "stub", arrayListOf(Tag("1", "都市")))
        val sheet = open(BottomWindowActivity.TYPE_INTRODUCE, Bundle().apply {
            putString(LocalParam.tagID, "1")
            putString(LocalParam.seriesID, "1001")
            putParcelable(LocalParam.introduce, bean)
        })
        // Row 0 is the head, so a count above 1 means the recommended grid has arrived. The 12
        // rows are the head plus 11 dramas.
        await { sheet.list.adapter!!.itemCount.takeIf { it > 1 } }
        ShadowLooper.idleMainLooper()
        assertEquals(12, sheet.list.adapter!!.itemCount)
        val head = sheet.row(0)
        assertEquals(listOf("剧名1", "15集全", "都市", "简介"), texts(head).take(4))
        val desc = head.findViewById<TextView>(R.id.desc_tv)
        // Folded, the description ends in an ellipsis and the expand link. A click replaces it
        // with the full text.
        assertTrue(desc.text.endsWith("...   查看更多>"))
        desc.performClick()
        assertEquals(description, desc.text.toString())
    }

    @Test
    fun sheetsSlideResumeAndDismissReachEverySlideWatcherListener() {
        val events = mutableListOf<String>()
        val recorder = object : IBottomSlide {
            override fun onSliding(bottomSheet: View, slideOffset: Float) { events += "slide" }
            override fun onSlideStateChanged(newState: Int) { events += "state $newState" }
            override fun onBottomSheetResume() { events += "resume" }
            override fun onStartDismiss() { events += "dismiss" }
            override fun onStartShow() {}
        }
        // Like MenuUtil, it stops listening from inside a slide.
        val leaver = object : IBottomSlide {
            // Removes itself from inside onSliding. SlideWatcher must survive the list changing
            // during its own dispatch, and the recorder must still get every later event.
            override fun onSliding(bottomSheet: View, slideOffset: Float) { SlideWatcher.removeListener(this) }
            override fun onBottomSheetResume() {}
            override fun onStartDismiss() {}
            override fun onStartShow() {}
        }
        SlideWatcher.addListener(recorder)
        SlideWatcher.addListener(leaver)
        try {
            val sheet = choose()
            // Opening the sheet yields only a resume, because the recorder ignores onStartShow.
            assertEquals(listOf("resume"), events)
            val dialog = ShadowDialog.getLatestDialog() as BottomSheetDialog
            // Hiding the sheet animates it down. Two seconds of looper time let it settle, giving
            // several slide callbacks, then the hidden state and then the dismiss.
            dialog.behavior.state = BottomSheetBehavior.STATE_HIDDEN
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
            assertTrue(events.count { it == "slide" } > 1)
            assertEquals(listOf("state ${BottomSheetBehavior.STATE_HIDDEN}", "dismiss"), events.takeLast(2))
            assertFalse(dialog.isShowing)
            assertTrue(sheet.activity.isFinishing)
        } finally {
            SlideWatcher.removeListener(recorder)
            SlideWatcher.removeListener(leaver)
        }
    }
}
