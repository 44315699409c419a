/*
 * Checks how AllVideoTaskManager turns three sub-tasks into 30-second circles. parse builds
 * sub-tasks with limits of 150, 300 and 600 s worth 50, 100 and 203 coins, and marks the given
 * indices rewarded. The tests check the coins per circle, the total, the copy stored in MMKV, the
 * circle info at given play times and the reward state.
 */
package com.torbedor.drama.plugin.coinTask

import com.tencent.mmkv.MMKV
import com.torbedor.drama.plugin.coinTask.AllVideoTaskManager.getNextCircleInfo
import com.torbedor.drama.plugin.coinTask.bean.AllVideoTaskDatas
import com.torbedor.drama.plugin.coinTask.bean.GiftInfo
import com.torbedor.drama.plugin.coinTask.bean.OriginCoinTaskBean
import com.torbedor.drama.plugin.coinTask.bean.SubTaskList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AllVideoTaskManagerTest {
    private fun parse(vararg rewarded: Int) {
        val subs = listOf(150 to 50, 300 to 100, 600 to 203).mapIndexed { i, (limit, coins) ->
            SubTaskList(duration_limit = limit, gift_info = arrayListOf(GiftInfo(amount = coins)),
                reward_status = if (i in rewarded) "rewarded" else "unrewarded")
        }
        AllVideoTaskManager.parseAndCurrentTask(OriginCoinTaskBean(sub_task_list = ArrayList(subs)), 0)
    }

    @Test
    fun circlesAndCoinsPerCircle() {
        parse()
        val data = AllVideoTaskManager.getLegalLocalData()!!
        // 5, 5 and 10 circles of 10, 20 and 20 coins; the last circle takes the remainder
        assertEquals(List(5) { 10 } + List(14) { 20 } + 23, data.perCircleLottieCoinNum)
        // 50 + 100 + 203 coins across the three sub-tasks.
        assertEquals(353, AllVideoTaskManager.getAllCoinNum())
        // Parsing also persists the data, so the parcel decoded from MMKV must equal the data held
        // in memory.
        val stored = MMKV.mmkvWithID("video_task", 0)
            .decodeParcelable(VideoTaskKVStorage.ALL_TASK_NAME, AllVideoTaskDatas::class.java)
        assertEquals(data, stored)
    }

    @Test
    fun nextCircleAtEach30sBoundary() {
        parse()
        // Before the first 30 s boundary a fixed label is shown. At 95 s three circles are done,
        // so 3 × 10 = 30 coins are shown.
        assertEquals("赚金币", AllVideoTaskManager.getInitCircleInfo(29_999))
        assertEquals("30", AllVideoTaskManager.getInitCircleInfo(95_000))
        // The pair is that circle's coins and the running total: the sixth circle at 180 s is the
        // first one worth 20, so 50 + 20 = 70.
        assertEquals(10 to 10, getNextCircleInfo(30_000))
        assertEquals(10 to 50, getNextCircleInfo(150_000))
        assertEquals(20 to 70, getNextCircleInfo(180_000))
        assertEquals(23 to 353, getNextCircleInfo(600_000))
        // Times past the last limit stay at the last circle.
        assertEquals(23 to 353, getNextCircleInfo(900_000))
        assertFalse(AllVideoTaskManager.isFinishAllTask(599_999))
        assertTrue(AllVideoTaskManager.isFinishAllTask(600_000))
    }

    @Test
    fun rewardedFollowsTheLastSubTask() {
        // Only the last sub-task's status counts: indices 0 and 1 rewarded still gives false,
        // while index 2 alone gives true.
        parse(0, 1)
        assertFalse(AllVideoTaskManager.isRewarded())
        parse(2)
        assertTrue(AllVideoTaskManager.isRewarded())
    }
}
