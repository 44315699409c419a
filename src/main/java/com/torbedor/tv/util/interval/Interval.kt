package com.torbedor.tv.util.interval

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import java.util.concurrent.TimeUnit

/**
 * Ticker on the main thread. From [start] it counts one step per period, down when start > end,
 * else up; each tick hands the new count to the subscribers. Reaching [end] calls the finish
 * blocks and stops; an end of -1 never ends. Runs only between start() and cancel(), while not
 * paused, and (after onlyResumed) while the owner is resumed.
 */
class Interval(private val end: Long, period: Long, unit: TimeUnit, var start: Long) :
    LifecycleEventObserver {
    private val periodMs = unit.toMillis(period)
    private val handler = Handler(Looper.getMainLooper())
    private val subscribers = ArrayList<(Interval, Long) -> Unit>()
    private val finishers = ArrayList<(Interval, Long) -> Unit>()
    private var owner: LifecycleOwner? = null
    private var count = 0L
    private var step = 1L
    private var active = false
    private var paused = false
    private var scheduled = false
    private var delay = 0L  // until the next tick
    private var next = 0L   // uptime of the scheduled tick

    private val tick = Runnable {
        scheduled = false
        delay = periodMs
        count += step
        subscribers.toList().forEach { it(this, count) }
        if (active && count == end) {
            active = false
            finishers.toList().forEach { it(this, count) }
        }
        update()
    }

    fun subscribe(block: (Long) -> Unit): Interval = subscribe { _, t -> block(t) }

    fun subscribe(block: (Interval, Long) -> Unit): Interval {
        subscribers += block
        return this
    }

    fun finish(block: (Long) -> Unit): Interval = finish { _, t -> block(t) }

    fun finish(block: (Interval, Long) -> Unit): Interval {
        finishers += block
        return this
    }

    /** Holds the ticks while [owner] is not resumed; cancels when it is destroyed. */
    fun onlyResumed(owner: LifecycleOwner): Interval {
        this.owner = owner
        owner.lifecycle.addObserver(this)
        return this
    }

    /** Starts from [start] unless already started. */
    fun start(): Interval {
        if (!active) {
            count = start
            step = if (end != -1L && start > end) -1 else 1
            delay = periodMs
            active = true
            paused = false
            update()
        }
        return this
    }

    fun pause() {
        paused = true
        update()
    }

    fun resume() {
        paused = false
        update()
    }

    fun cancel() {
        active = false
        update()
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            source.lifecycle.removeObserver(this)
            owner = null
            cancel()
        } else {
            update()
        }
    }

    private fun update() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post { update() }
            return
        }
        val run = active && !paused &&
                owner?.lifecycle?.currentState?.isAtLeast(Lifecycle.State.RESUMED) != false
        if (run && !scheduled) {
            next = SystemClock.uptimeMillis() + delay
            handler.postDelayed(tick, delay)
        } else if (!run && scheduled) {
            handler.removeCallbacks(tick)
            delay = maxOf(0L, next - SystemClock.uptimeMillis())
        }
        scheduled = run
    }
}
