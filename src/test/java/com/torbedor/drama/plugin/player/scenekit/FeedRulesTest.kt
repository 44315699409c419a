/*
 * Covers three small rules: TimeUtils formatting, MD5 hex output, and appending an adapter's own
 * list to itself.
 */
package com.torbedor.drama.plugin.player.scenekit

import com.torbedor.drama.plugin.player.scenekit.data.model.VideoItem
import com.torbedor.drama.plugin.player.scenekit.ui.video.scene.shortvideo.ShortVideoAdapter
import com.torbedor.drama.plugin.player.scenekit.utils.MD5
import com.torbedor.drama.plugin.player.scenekit.utils.TimeUtils
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class FeedRulesTest {
    @Test
    fun timeReadout() {
        // 65,999 ms truncates to 65 s, giving "01:05". 3,723,000 ms is 1 h 2 min 3 s, so the hour
        // form is used.
        assertEquals(listOf("00:00", "01:05", "1:02:03"), listOf(0L, 65_999L, 3_723_000L).map { TimeUtils.time2String(it) })
    }

    @Test
    fun md5KeepsItsLeadingZero() {
        // The expected digest begins with a 0, which must remain in the 32-character result.
        assertEquals("0cc175b9c0f1b6a831c399e269772661", MD5.getMD5("a"))
    }

    @Test
    fun withNoChannelPageLeftTheFeedRepeatsItsOwnList() {
        val adapter = ShortVideoAdapter(RuntimeEnvironment.getApplication())
        val items = (1..3).map { VideoItem.createUrlItem("$it", "第${it}集", "v$it", it, "", "", 0, null) }
        adapter.appendItems(items)
        // adapter.items is the live list; appendItems copies it first, so the three items appear
        // exactly twice.
        adapter.appendItems(adapter.items)
        assertEquals((items + items).map { it.title }, adapter.items.map { it.title })
    }
}
