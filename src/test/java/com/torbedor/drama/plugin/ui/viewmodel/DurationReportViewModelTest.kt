/*
 * Checks that a duration report the server rejects stays stored and goes out with the next one.
 * The first view model's TASK points at Stand.down, so its report fails and leaves one key in
 * DurationConfig. The second view model reports to its default address, the keys are then cleared,
 * and the server's total counts both reports.
 */
package com.torbedor.drama.plugin.ui.viewmodel

import androidx.lifecycle.viewModelScope
import com.torbedor.Stand
import com.torbedor.app.net.api.httpGeneric
import com.torbedor.drama.plugin.bean.UserDurationBean
import com.torbedor.drama.plugin.utils.DurationConfig
import kotlinx.coroutines.job
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DurationReportViewModelTest {
    @Before
    fun logIn() {
        Stand.host
        System.setProperty("drama.user", "reporter")
    }

    @After
    fun logOut() {
        System.clearProperty("drama.user")
    }

    private fun DurationReportViewModel.reportAndWait(ms: Long) {
        report("9999", ms)
        // Joins each child coroutine of viewModelScope so the report has finished before the
        // assertions read DurationConfig.
        runBlocking { viewModelScope.coroutineContext.job.children.toList().joinAll() }
    }

    @Test
    fun failedReportStaysAndIsSentWithTheNext() {
        DurationReportViewModel().apply { TASK = Stand.down + "/reading/duration/report" }.reportAndWait(2_000)
        assertEquals(1, DurationConfig.allKeys()!!.size)

        DurationReportViewModel().reportAndWait(3_999)
        assertEquals(0, DurationConfig.allKeys()!!.size)
        val total = "${Stand.host}/reading/duration/user_total_info".httpGeneric<UserDurationBean> {
            params = mapOf("user_name" to "reporter")
        }.getOrThrow().body!!
        // watch_time has to cover both the 2,000 ms and the 3,999 ms report, which shows that the
        // stored report was sent.
        assertEquals(5L, total.watch_time)
    }
}
