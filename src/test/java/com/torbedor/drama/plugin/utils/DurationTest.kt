package com.torbedor.drama.plugin.utils

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSystemClock

@RunWith(RobolectricTestRunner::class)
class DurationTest {
    private fun today() = PlayRecordUtil.getReadTime().todayReadTime

    @Test
    fun spanOfAtLeast200msReachesListenerAndTodaysTotal() {
        val spans = ArrayList<Long>()
        val duration = Duration().apply { setTrackTimeListener { _, _, ms -> spans += ms } }
        // Duration reads the real clock; this first span of a few ms is dropped
        duration.start()
        duration.pause()
        duration.start()
        Thread.sleep(250)
        assertTrue(duration.todayReadDuration >= 250)
        duration.pause()
        assertTrue(spans.single() >= 250)
        assertEquals(spans.single(), today())
    }

    @Test
    // The day check stores the time it reads, so that read takes Robolectric's clock too
    @Config(instrumentedPackages = ["com.torbedor.drama.plugin.utils"])
    fun newDayResetsEachAccountsTotal() {
        val users = listOf("day-a", "day-b")
        for (user in users) {
            System.setProperty("drama.user", user)
            PlayRecordUtil.setTodayReadTime(5_000)
            assertEquals(5_000L, today())
        }
        // DateUtils.isToday reads Robolectric's clock
        ShadowSystemClock.advanceBy(java.time.Duration.ofDays(1))
        try {
            for (user in users) {
                System.setProperty("drama.user", user)
                assertEquals(0L, today())
            }
        } finally {
            System.clearProperty("drama.user")
        }
    }
}
