/*
 * Drives FullScreenLayer through the play page, opened with PlayPageSheetsTest's helpers, and
 * through a bare host activity. rotate applies new qualifiers and a configuration change after
 * each orientation request. The first test enters full screen, checks the box fills its item above
 * other views, shows and hides the overlay by tapping, and pauses and resumes with double taps.
 * Back then restores the layout params, z, system UI and orientation without finishing the
 * activity. The second test moves the pager from the landscape overlay, and the third calls the
 * layer directly on a box it builds.
 */
package com.torbedor.drama.plugin.player.scenekit.ui.video.layer

import android.content.pm.ActivityInfo
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.torbedor.drama.plugin.player.R
import com.torbedor.drama.plugin.player.scenekit.ui.video.scene.shortvideo.view.RatioFrameLayout
import com.torbedor.drama.plugin.ui.fragment.PlayPage.tap
import com.torbedor.drama.plugin.ui.fragment.PlayPageSheetsTest.Companion.find
import com.torbedor.drama.plugin.ui.fragment.PlayPageSheetsTest.Companion.idle
import com.torbedor.drama.plugin.ui.fragment.PlayPageSheetsTest.Companion.item
import com.torbedor.drama.plugin.ui.fragment.PlayPageSheetsTest.Companion.openPage
import com.torbedor.drama.plugin.ui.fragment.PlayPageSheetsTest.Companion.pager
import com.torbedor.drama.plugin.ui.fragment.PlayPageSheetsTest.Companion.tapCell
import com.torbedor.drama.plugin.ui.toast.PlayPauseToast
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class FullScreenLayerTest {
    /** The system's part after a requested-orientation change: the new configuration. */
    private fun rotate(page: ActivityController<*>, qualifiers: String) {
        RuntimeEnvironment.setQualifiers(qualifiers)
        page.configurationChange()
        idle(300)
    }

    @Test
    fun fullScreenShowsTheOverlayOnTapPausesOnDoubleTapAndBackLeavesIt() {
        val controller = openPage()
        val page = controller.get()
        val item = item(page)
        val box = item.videoLayout
        val overlay = item.playControlHView
        // These are saved before entering, so the end can check that the same params object and
        // the earlier system UI flags come back.
        val portrait = box.layoutParams
        val systemUi = page.window.decorView.systemUiVisibility
        find(item, "全屏").performClick()
        // Only the request changes here; the layout follows after rotate.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, page.requestedOrientation)
        rotate(controller, "+land")
        // In landscape the box matches its item's size, since fill gives it MATCH_PARENT params.
        assertEquals(item.width to item.height, box.width to box.height)
        // fill also raises the box's translationZ to 1, so it is drawn above the portrait
        // controls.
        assertTrue(box.translationZ > 0)

        tap(box)
        idle(300)
        assertEquals(View.VISIBLE, overlay.visibility)
        // The overlay's title matches the episode the page was opened at.
        assertEquals("第3集", overlay.findViewById<TextView>(R.id.video_title).text.toString())
        tap(overlay)
        idle(300)
        assertEquals(View.GONE, overlay.visibility)
        // A box inflated from a layout takes the tap the same way
        RatioFrameLayout(page, null).apply { setPlayControlHView(overlay) }.performClick()
        idle(300)
        assertEquals(View.VISIBLE, overlay.visibility)
        tap(overlay)
        idle(300)

        // Two taps with no idle between them pause playback, show a PlayPauseToast and leave the
        // overlay hidden; a second pair resumes playback.
        tap(box)
        tap(box)
        idle(300)
        assertFalse(item.isPlaying)
        assertTrue(ShadowToast.getLatestToast() is PlayPauseToast)
        assertEquals(View.GONE, overlay.visibility)
        tap(box)
        tap(box)
        idle(300)
        assertTrue(item.isPlaying)

        tap(box)
        idle(300)
        // Back while in landscape leaves full screen and consumes the press, so the activity is
        // not finishing at the end.
        page.onBackPressed()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, page.requestedOrientation)
        rotate(controller, "+port")
        // restore sets back the exact params object saved by fill.
        assertSame(portrait, box.layoutParams)
        assertEquals(0f, box.translationZ)
        assertEquals(View.GONE, overlay.visibility)
        assertEquals(systemUi, page.window.decorView.systemUiVisibility)
        assertFalse(page.isFinishing)
    }

    @Test
    fun inFullScreenTheEpisodeDialogAndNextEpisodeMoveThePager() {
        val controller = openPage()
        val page = controller.get()
        val left = item(page)
        find(left, "全屏").performClick()
        rotate(controller, "+land")
        left.playControlHView.findViewById<View>(R.id.select_episode).performClick()
        tapCell(ShadowDialog.getLatestDialog(), 6)
        idle(1000)
        val chosen = item(page)
        // Tapping the dialog's cell 6 moves the pager to position 6.
        assertEquals(6, pager(page).currentItem)
        assertTrue(chosen.isPlaying)
        // The chosen page is filled by selectEpisodeEnterFullScreen, while the page it left is
        // restored to its wrap-content height.
        assertEquals(FrameLayout.LayoutParams.MATCH_PARENT, chosen.videoLayout.layoutParams.height)
        assertEquals(FrameLayout.LayoutParams.WRAP_CONTENT, left.videoLayout.layoutParams.height)

        chosen.playControlHView.findViewById<View>(R.id.next_episode).performClick()
        idle(1000)
        assertEquals(7, pager(page).currentItem)
        assertTrue(item(page).isPlaying)
        // Position 7 shows the eighth episode's title, because positions count from 0.
        find(item(page), "第8集")
    }

    @Test
    fun aSelectedPageTakesTheLayoutOfTheOrientation() {
        // A host's activity that asks for no orientation is not in full screen
        val activity = Robolectric.setupActivity(AppCompatActivity::class.java)
        val box = RatioFrameLayout(activity)
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
        val portrait = FrameLayout.LayoutParams(-1, -2)
        // The box gets a FrameLayout parent so that fill's FrameLayout params apply.
        FrameLayout(activity).addView(box, portrait)
        box.ratio = 1.78f
        val layer = FullScreenLayer().apply { onBindVideoView(box) }
        // Not in landscape, so restore runs; it returns at once because nothing is saved, and the
        // params stay the same object.
        layer.selectEpisodeEnterFullScreen()
        assertSame(portrait, box.layoutParams)
        layer.enterFullScreen(true)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.requestedOrientation)
        // fill sets the ratio to 0, after saving 1.78 and the portrait params.
        assertEquals(0f, box.ratio)

        // Another page left full screen; this one, filled in landscape, is selected in portrait
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        // With portrait requested directly, isFullScreen is false, so restore brings back the
        // saved params, the 1.78 ratio and a z of 0.
        layer.selectEpisodeEnterFullScreen()
        assertSame(portrait, box.layoutParams)
        assertEquals(1.78f, box.ratio)
        assertEquals(0f, box.translationZ)
    }
}
