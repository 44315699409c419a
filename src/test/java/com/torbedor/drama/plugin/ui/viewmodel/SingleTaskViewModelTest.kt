/*
 * Checks the single-drama task view model against the server at Stand.host. A drama with a task
 * shows its text, ticks on the main looper while it plays and ends with a finished pair. Loading
 * another drama swaps in that drama's task. A logged-out user, or a drama without a task, leaves
 * noTask set and no task info.
 */
package com.torbedor.drama.plugin.ui.viewmodel

import com.torbedor.Owner
import com.torbedor.Stand
import com.torbedor.await
import java.util.concurrent.TimeUnit.SECONDS
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class SingleTaskViewModelTest {
    @Before
    fun logIn() {
        Stand.host
        System.setProperty("drama.user", "viewer")
    }

    @After
    fun logOut() {
        System.clearProperty("drama.user")
    }

    @Test
    fun taskFoundTicksToCompletion() {
        val vm = SingleTaskViewModel()
        vm.loadSingleVideoTask("1004")
        await { vm.findTask.value }
        assertEquals("看1分钟可领100金币", vm.getTaskInfo().toString())

        vm.videoStartPlay(Owner(), "1004")
        ShadowLooper.idleMainLooper(10, SECONDS)
        assertEquals(Pair(1, 100), vm.isNeedStayDialog())
        // 50 s more makes 60 s of ticks, the whole one-minute task, so taskFinish holds (60, 100)
        // and the stay-dialog check falls back to (-1, -1).
        ShadowLooper.idleMainLooper(50, SECONDS)
        assertEquals(Pair(60, 100), vm.taskFinish.value)
        assertEquals(Pair(-1, -1), vm.isNeedStayDialog())

        // Another drama brings its own task in place of the finished one
        vm.loadSingleVideoTask("1007")
        assertEquals("看5分钟可领100金币", await { vm.getTaskInfo()?.toString()?.takeIf { it != "看1分钟可领100金币" } })
    }

    @Test
    fun noTaskWhenLoggedOutOrDramaHasNone() {
        // An empty drama.user is a logged-out user, since HostAccount returns the property as the
        // name; drama 1002 is paired with a logged-in user but is expected to have no task.
        for ((user, drama) in listOf("" to "1004", "viewer" to "1002")) {
            System.setProperty("drama.user", user)
            val vm = SingleTaskViewModel()
            vm.loadSingleVideoTask(drama)
            await { vm.noTask.takeIf { it } }
            assertNull(vm.getTaskInfo())
            assertEquals(Pair(-1, -1), vm.isNeedStayDialog())
        }
    }
}
