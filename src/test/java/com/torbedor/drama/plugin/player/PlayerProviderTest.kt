/*
 * Checks the router's registrations and the player provider's gotoPlayPage. started polls through
 * await until the shadow application has recorded a started intent. The second test covers three
 * cases: ids merged with a bundle's extras, ids sent with a null bundle, and an empty drama id
 * that starts nothing and logs instead.
 */
package com.torbedor.drama.plugin.player

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.torbedor.await
import com.torbedor.drama.player.IPlayerProvider
import com.torbedor.drama.plugin.ui.activity.VideoActivity
import com.torbedor.drama.plugin.ui.fragment.HotDramaFragment
import com.torbedor.router.api.Router
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class PlayerProviderTest {
    private val app = shadowOf(RuntimeEnvironment.getApplication())
    /**
     * A getter, so each use looks the provider up again.
     */
    private val provider get() = Router.getInstance().getProvider("/plugin/pluginwebdiff_tv_player/player/provider") as IPlayerProvider

    private fun started(): Intent = await { app.nextStartedActivity }

    @Test
    fun appStartRegistersTheRoutesAndMainActivityShowsItsLabel() {
        assertTrue(Router.getInstance().getFragment("/plugin/pluginwebdiff_tv_player/play/maintab") is HotDramaFragment)
        assertTrue(provider is PlayerProvider)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The first child of MainActivity's content root is a TextView with a fixed label.
        assertEquals("插件页面1", (main.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as TextView).text)
    }

    @Test
    fun gotoPlayPagePutsTheIdsOrTheWatchHistoryIntoTheIntent() {
        provider.gotoPlayPage("1004", "3", Bundle().apply { putString("from", "host") })
        started().run {
            assertEquals(VideoActivity::class.java.name, component!!.className)
            // The bundle's "from" entry is copied into the intent next to the two ids.
            assertEquals(listOf("1004", "3", "host"), listOf("drama_id", "episode_id", "from").map { getStringExtra(it) })
        }
        // A null bundle still produces an intent carrying both ids.
        provider.gotoPlayPage("1013", "2", null)
        started().run { assertEquals(listOf("1013", "2"), listOf(getStringExtra("drama_id"), getStringExtra("episode_id"))) }

        provider.gotoPlayPage("", "3", Bundle())
        // Checked at once, since no intent is recorded for an empty id.
        assertNull(app.nextStartedActivity)
        // The tag includes a trailing space and has to match exactly.
        assertTrue(ShadowLog.getLogsForTag("PlayerProvider ").any { "dramaId is Empty" in it.msg })
    }
}
