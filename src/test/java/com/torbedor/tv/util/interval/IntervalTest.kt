/*
 * Runs Interval on Robolectric's main looper, advances that looper by fixed spans, and records
 * each tick and the finish value. One test counts 0 to 3 and 3 to 0 with a 100 ms period. The
 * other ties ticking to the owner's lifecycle state and to pause and resume.
 */
package com.torbedor.tv.util.interval

import androidx.lifecycle.Lifecycle.State
import com.torbedor.Owner
import java.util.concurrent.TimeUnit.MILLISECONDS
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class IntervalTest {
    private val ticks = ArrayList<Long>()
    private var finished = -1L

    private fun interval(end: Long, start: Long) =
        Interval(end, 100, MILLISECONDS, start).subscribe { t -> ticks += t }.finish { t -> finished = t }

    private fun run(ms: Long) = ShadowLooper.idleMainLooper(ms, MILLISECONDS)

    @Test
    fun countsUpOrDownToTheEndAndFinishes() {
        interval(3, 0).start()
        run(1_000)
        assertEquals(listOf(1L, 2, 3), ticks)
        assertEquals(3L, finished)
        ticks.clear()
        interval(0, 3).start()
        run(1_000)
        assertEquals(listOf(2L, 1, 0), ticks)
        assertEquals(0L, finished)
    }

    @Test
    fun runsOnlyWhileTheOwnerIsResumedAndNotPaused() {
        val owner = Owner(State.STARTED)
        val interval = interval(-1, 0).onlyResumed(owner).start()
        run(500)
        assertEquals(emptyList<Long>(), ticks)
        owner.registry.currentState = State.RESUMED
        // 250 ms of resumed time fits two 100 ms periods, so ticks 1 and 2 arrive; the 500 ms in
        // the STARTED state before this gave none.
        run(250)
        assertEquals(listOf(1L, 2), ticks)
        owner.registry.currentState = State.STARTED
        run(500)
        interval.pause()
        owner.registry.currentState = State.RESUMED
        run(500)
        assertEquals(listOf(1L, 2), ticks)
        interval.resume()
        run(100)
        assertEquals(listOf(1L, 2, 3), ticks)
        // After DESTROYED, resume does not restart the interval: no tick comes in the next 500 ms.
        owner.registry.currentState = State.DESTROYED
        interval.resume()
        run(500)
        assertEquals(listOf(1L, 2, 3), ticks)
    }
}
