/*
 * Pages through the classification sheet's list: the first page, a request against the down host,
 * a pull while offline, then two real pages until the footer reports no more data. It reuses
 * BottomWindowActivityTest's classy() and Sheet. more() scrolls the list past its end, drags
 * upward to trigger load-more, waits for the refresh layout to leave Loading and lets the footer
 * settle for three seconds of looper time.
 */
package com.torbedor.drama.plugin.ui.fragment

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.torbedor.Stand
import com.torbedor.await
import com.torbedor.drama.plugin.app.URL
import com.torbedor.drama.plugin.player.R
import com.torbedor.drama.plugin.ui.activity.BottomWindowActivityTest.Companion.classy
import com.torbedor.drama.plugin.ui.activity.BottomWindowActivityTest.Sheet
import com.torbedor.offline
import com.torbedor.texts
import com.torbedor.tv.adapter.ClassifyAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ClassifyFragmentTest {

    private fun Sheet.ids() = (list.adapter as ClassifyAdapter).mClassify!!.map { it.id }

    /** Drags [v] upwards by a finger, as at the end of a list. */
    private fun swipeUp(v: View) {
        val t = SystemClock.uptimeMillis()
        // Each event is 50 ms later and 20 px higher than the last, starting at 80% of the height.
        // The ten moves make a 200 px upward drag.
        fun ev(action: Int, k: Int) = MotionEvent.obtain(t, t + k * 50, action, v.width / 2f, v.height * 0.8f - k * 20, 0)
            .also { v.dispatchTouchEvent(it) }
        ev(MotionEvent.ACTION_DOWN, 0)
        for (k in 1..10) ev(MotionEvent.ACTION_MOVE, k)
        ev(MotionEvent.ACTION_UP, 10)
        ShadowLooper.idleMainLooper()
    }

    /** Scrolls to the end and pulls on, until the load has ended and the footer settled. */
    private fun Sheet.more(): SmartRefreshLayout {
        val refresh = root.findViewById<SmartRefreshLayout>(R.id.refresh_layout)
        list.scrollBy(0, 100_000)
        swipeUp(refresh)
        await { refresh.takeIf { it.state != RefreshState.Loading } }
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        return refresh
    }

    @Test
    fun pagesFollowOnWithoutTheCurrentDramaAFailedPageIsAskedAgainAndAnEmptyPageEnds() {
        val sheet = classy("1014")
        await { sheet.list.adapter!!.itemCount.takeIf { it > 0 } }
        // The first page is 1001–1012. Drama 1014, the one shown, is not on it.
        assertEquals((1001..1012).map { "$it" }, sheet.ids())

        Stand.host
        val url = URL.URL_CLASSIFY
        URL.URL_CLASSIFY = url.replace(Stand.host, Stand.down)
        // A failed page adds nothing and brings no retry view, unlike a failed first load.
        val refresh = try { sheet.more() } finally { URL.URL_CLASSIFY = url }
        assertEquals(12, sheet.ids().size)
        assertEquals(View.VISIBLE, refresh.visibility)
        assertNull(sheet.root.findViewById(R.id.retry_bt))

        // Offline, no page is asked for: the load ends and the list stays
        offline { sheet.more() }
        assertEquals(12, sheet.ids().size)
        assertEquals(View.VISIBLE, refresh.visibility)

        sheet.more()
        // After the failure the same page is asked for again. It yields 1013, 1015 and 1016, with
        // 1014 left out.
        assertEquals(listOf("1013", "1015", "1016"), sheet.ids().drop(12))
        sheet.more()
        // The next page adds nothing, and the footer switches to its end text.
        assertEquals(15, sheet.ids().size)
        assertEquals(listOf("No More Data"), texts(refresh.refreshFooter!!.view))
    }
}
