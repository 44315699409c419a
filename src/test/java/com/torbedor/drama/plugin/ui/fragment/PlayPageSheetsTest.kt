/*
 * Drives the play page under Robolectric to check the bottom sheets started from its episode bar,
 * introduction link and category tag, and how an open sheet moves the video and title. Each test
 * opens drama 1004 at episode 3 and waits until the pager's current item is a playing
 * ShortVideoItemView. It then reads the started intent's type and sheet bundle, builds
 * BottomWindowActivity from that same intent, and taps the list in its latest dialog. The
 * companion helpers read shared shadow state: started() takes the next queued launch, and sheets
 * are found as ShadowDialog's latest dialog, so each lookup must follow the launch or show it
 * belongs to.
 */
package com.torbedor.drama.plugin.ui.fragment

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.R as MR
import com.torbedor.drama.plugin.app.LocalParam
import com.torbedor.drama.plugin.player.R
import com.torbedor.drama.plugin.player.scenekit.data.model.VideoItem
import com.torbedor.drama.plugin.player.scenekit.ui.video.scene.shortvideo.ShortVideoSceneView
import com.torbedor.drama.plugin.player.scenekit.ui.video.scene.shortvideo.view.ShortVideoItemView
import com.torbedor.drama.plugin.ui.activity.BottomWindowActivity
import com.torbedor.drama.plugin.ui.activity.VideoActivity
import com.torbedor.drama.plugin.ui.fragment.PlayPage.find
import com.torbedor.tv.bean.IntroduceBean
import com.torbedor.tv.bean.PositionInfo
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/** The sheets the play page opens (episodes, introduction, classification) and how they move it. */
@RunWith(RobolectricTestRunner::class)
class PlayPageSheetsTest {
    /**
     * These helpers keep no state of their own; everything they read lives in the shadow
     * application, the shadow looper and the page passed in.
     */
    companion object {
        /**
         * Each 100 ms step of looper time also sleeps 20 ms of real time, twice PlayPage's
         * default, giving network replies more time to land.
         */
        fun idle(ms: Long) = PlayPage.idle(ms, 20)

        /**
         * Takes the next queued launch off the shadow application; with none queued it throws
         * instead of returning null, because the declared return type is non-null.
         */
        fun started(): Intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

        /** The play page as the host opens it (example/Example.kt): drama 1004, episode 3, playing. */
        fun openPage(): ActivityController<VideoActivity> = PlayPage.open("1004", "3").also { page ->
            PlayPage.until<ShortVideoItemView> { (pager(page.get()).currentItemView as? ShortVideoItemView)?.takeIf { it.isPlaying } }
        }

        /**
         * The pager held by the scene view with id video_sceneview; pager(page).currentItem is the
         * zero-based episode index.
         */
        fun pager(page: Activity) = page.findViewById<ShortVideoSceneView>(R.id.video_sceneview).pageView()

        /**
         * Throws ClassCastException if the current item is not a ShortVideoItemView; openPage
         * waits for exactly that before any test calls this.
         */
        fun item(page: Activity) = pager(page).currentItemView as ShortVideoItemView

        /**
         * Searches depth first and needs an exact, whole-text match; the thrown
         * NoSuchElementException carries the missing text, so a failure names the label.
         */
        fun find(root: View, text: String): View =
            root.find { it is TextView && it.text.toString() == text } ?: throw NoSuchElementException(text)

        /**
         * Taps one cell of the list in a sheet's dialog, found by the recyclerView id.
         */
        fun tapCell(dialog: Dialog, position: Int) {
            val list = dialog.findViewById<RecyclerView>(R.id.recyclerView)
            // Measuring, then laying out at 1080 x 2000, binds view holders for the positions that
            // fit; a position outside that area has no holder, and the !! below throws.
            list.measure(0, 0)
            list.layout(0, 0, 1080, 2000)
            list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        }

        /**
         * Consumes the next started intent, so call it right after the click that launched the
         * sheet.
         */
        fun openSheet() = Robolectric.buildActivity(BottomWindowActivity::class.java, started()).setup().get()
    }

    @Test
    fun episodeBarOpensTheSheetAndTheChosenEpisodePlays() {
        val page = openPage().get()
        (find(item(page), "共16集更新至10集").parent as View).performClick()
        val intent = started()
        val bundle = intent.getBundleExtra(LocalParam.sheetBundle)!!
        assertEquals(BottomWindowActivity.TYPE_CHOOSE, intent.getStringExtra("type"))
        // The count is 10, the episodes already out, not the 16 in the label.
        assertEquals(10, bundle.getInt(LocalParam.episodeCount))
        assertEquals(3, bundle.getInt(LocalParam.currEpisode))

        Robolectric.buildActivity(BottomWindowActivity::class.java, intent).setup()
        // Position 6 is the seventh cell; after 1000 ms the pager sits at index 6, and the item
        // shows 第7集.
        tapCell(ShadowDialog.getLatestDialog(), 6)
        idle(1000)
        assertEquals(6, pager(page).currentItem)
        find(item(page), "第7集")
        find(item(page), "剧名4")
        assertTrue(item(page).isPlaying)

        // An item bound without its introduction opens nothing from the bar
        val bar = find(item(page), "共16集更新至10集").parent as View
        item(page).bindData(VideoItem.createUrlItem("v1", "第1集", "", 1, "", "", 0, null), 0)
        bar.performClick()
        // Reads nextStartedActivity directly, because started() would throw when nothing was
        // launched.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }

    @Test
    fun introductionAndTagOpenTheirSheetsForThePlayingDrama() {
        val page = openPage().get()
        find(item(page), "简介").performClick()
        var intent = started()
        var bundle = intent.getBundleExtra(LocalParam.sheetBundle)!!
        assertEquals(BottomWindowActivity.TYPE_INTRODUCE, intent.getStringExtra("type"))
        // The introduction sheet carries the whole IntroduceBean of the playing drama, plus the
        // tag id.
        assertEquals("1004", bundle.getParcelable<IntroduceBean>(LocalParam.introduce)!!.id)
        assertEquals("1", bundle.getString(LocalParam.tagID))

        // The category label is itself clickable and opens the classification sheet with tag,
        // series and name.
        find(item(page), "都市").performClick()
        intent = started()
        bundle = intent.getBundleExtra(LocalParam.sheetBundle)!!
        assertEquals(BottomWindowActivity.TYPE_CLASSY, intent.getStringExtra("type"))
        assertEquals("1", bundle.getString(LocalParam.tagID))
        assertEquals("1004", bundle.getString(LocalParam.seriesID))
        assertEquals("都市", bundle.getString(LocalParam.classifyName))

        // A tap in the classification sheet opens the play page of the tapped drama
        Robolectric.buildActivity(BottomWindowActivity::class.java, intent).setup()
        // Gives the classification sheet 1500 ms of clock to load its list before a cell is
        // tapped.
        idle(1500)
        tapCell(ShadowDialog.getLatestDialog(), 0)
        idle(300)
        val play = started()
        assertEquals(VideoActivity::class.java.name, play.component!!.className)
        // Cell 0 of category 1 is drama 1001, so the tap starts a new VideoActivity for that
        // drama.
        assertEquals("1001", play.getStringExtra(VideoActivity.EXTRA_DRAMA_ID))
    }

    @Test
    fun anOpenSheetLiftsTheVideoAndHidesTheTitleUntilDraggedClosed() {
        val page = openPage().get()
        val title = page.findViewById<View>(R.id.titleLayout)
        val box = item(page).videoLayout
        // The video box's top margin, read fresh each call, since the sheet's slide keeps changing
        // it.
        fun top() = (box.layoutParams as ViewGroup.MarginLayoutParams).topMargin
        find(item(page), "简介").performClick()
        val sheet = openSheet()
        idle(500)
        // While a sheet is open, the video sits just under the status bar and the title is fully
        // transparent.
        assertEquals(PositionInfo.statusBarHeight, top())
        assertEquals(0f, title.alpha)

        // Dragged closed by the finger: both follow it, and no listener list changes under the slide
        val decor = ShadowDialog.getLatestDialog().window!!.decorView
        // The drag starts 50 px right of and 20 px below the bottom sheet's top-left corner in the
        // window.
        val at = IntArray(2).also { decor.findViewById<View>(MR.id.design_bottom_sheet).getLocationInWindow(it) }
        // Set once any frame shows both the margin and the alpha partway between their open and
        // closed values.
        var between = false
        fun drag(action: Int, y: Int) {
            val t = SystemClock.uptimeMillis()
            decor.dispatchTouchEvent(MotionEvent.obtain(t, t, action, at[0] + 50f, at[1] + 20f + y, 0))
            // About one frame of looper time after each event, so the sheet's slide callbacks run
            // before the check.
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS)
            // The ranges are strict, so a frame that snaps straight to either end does not count
            // as in between.
            between = between || top() in PositionInfo.statusBarHeight + 1 until ShortVideoItemView.videoMarginTop &&
                title.alpha > 0f && title.alpha < 1f
        }
        drag(MotionEvent.ACTION_DOWN, 0)
        // Eight moves, at 20, 60, and so on up to 300 px below the start.
        for (y in 20..300 step 40) drag(MotionEvent.ACTION_MOVE, y)
        drag(MotionEvent.ACTION_UP, 300)
        idle(500)
        assertTrue(between)
        // Once released and settled, the margin is back to videoMarginTop, the title is opaque,
        // and the sheet activity finishes.
        assertEquals(ShortVideoItemView.videoMarginTop, top())
        assertEquals(1f, title.alpha)
        assertTrue(sheet.isFinishing)
    }
}
