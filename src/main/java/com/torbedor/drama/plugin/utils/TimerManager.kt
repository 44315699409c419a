/*
 * Runs one task repeatedly at a fixed rate on a single-thread scheduler, with all times in
 * milliseconds. Only one future is kept. start and resume schedule only when there is no future or
 * it was cancelled, so repeated calls don't stack runs. After stop shuts the scheduler down, later
 * scheduling throws RejectedExecutionException.
 */
package com.torbedor.drama.plugin.utils

import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

class TimerManager(private val task: Runnable, private val initialDelay: Long, private val period: Long) {
    private var scheduledFuture: ScheduledFuture<*>? = null
    private val scheduler: ScheduledExecutorService = Executors.newScheduledThreadPool(1)

    fun start() {
        // 启动定时任务
        if (scheduledFuture == null || scheduledFuture!!.isCancelled) {
            scheduledFuture = scheduler.scheduleAtFixedRate(
                task, initialDelay, period, TimeUnit.MILLISECONDS
            )
        }
    }

    fun pause() {
        // 暂停定时任务
        scheduledFuture?.cancel(true)
    }

    fun resume() {
        // 恢复定时任务
        if (scheduledFuture == null || scheduledFuture!!.isCancelled) {
            // A zero delay runs the task at once, unlike start. For example, with initialDelay
            // 3000 and period 1000, start first fires at 3 s, but resume fires immediately.
            scheduledFuture = scheduler.scheduleAtFixedRate(
                task, 0, period, TimeUnit.MILLISECONDS
            )
        }
    }

    fun stop() {
        // 停止并关闭定时任务
        scheduledFuture?.cancel(true)
        scheduler.shutdown()
    }
}
