/*
 * Drives the coin task view model with played times just short of a 30 s boundary and checks what
 * it posts: progress as a percentage, one circle's coins, the label switched to the total, then
 * the all-circles total.
 */
package com.torbedor.drama.plugin.ui.viewmodel

import com.torbedor.Owner
import com.torbedor.Stand
import com.torbedor.await
import com.torbedor.drama.plugin.ui.fragment.PlayPage
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CoinTaskViewModelTest {
    @Before
    fun server() {
        Stand.host
        System.setProperty("drama.user", "coin-vm")
    }

    @After
    fun logOut() {
        System.clearProperty("drama.user")
    }

    @Test
    fun progressCirclesAndAllDone() {
        val vm = CoinTaskViewModel()
        vm.loadAllVideoTask(29_900)
        val first = await { vm.taskProcess.value }
        // 29,900 of 30,000 ms is 99.67 percent.
        assertEquals(99.67f, first.progress, 0.01f)
        assertEquals("赚金币", first.coinNum)

        // 10 ms ticks, which a busy looper may run late: the 30 s boundary gives the circle's
        // coins, then the label shows the total
        vm.videoStartPlay(Owner(), 29_900, false)
        assertEquals(10, PlayPage.until { vm.perCircleFinish.value })
        assertEquals("10", PlayPage.until { vm.taskProcess.value!!.coinNum.takeIf { it != "赚金币" } })

        // 599,900 ms again sits 100 ms before a boundary, the twentieth, at 600 s.
        vm.videoStartPlay(Owner(), 599_900, true)
        assertEquals(350, PlayPage.until { vm.allCircleFinish.value })
    }
}
