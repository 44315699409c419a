/*
 * Checks that parsing stores single-video tasks keyed by their tv series id and saves them to
 * MMKV. sub builds a task with id "t" plus the series, 100 coins, a 120 limit and 50 watched.
 */
package com.torbedor.drama.plugin.coinTask

import com.tencent.mmkv.MMKV
import com.torbedor.drama.plugin.coinTask.bean.GiftInfo
import com.torbedor.drama.plugin.coinTask.bean.OriginCoinTaskBean
import com.torbedor.drama.plugin.coinTask.bean.SingleVideoTaskBean
import com.torbedor.drama.plugin.coinTask.bean.SingleVideoTaskDatas
import com.torbedor.drama.plugin.coinTask.bean.SubTaskList
import com.torbedor.drama.plugin.coinTask.bean.TvSeries
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SingleVideoTaskManagerTest {
    private fun sub(series: String, status: String) = SubTaskList(id = "t$series", reward_status = status,
        gift_info = arrayListOf(GiftInfo(amount = 100)), duration_limit = 120, duration = 50, tv_series = TvSeries(series))

    @Test
    fun tasksKeyedBySeriesWatchedTimeFromRewardStatus() {
        SingleVideoTaskManager.parseSingleVideoTaskAndSave(
            OriginCoinTaskBean(sub_task_list = arrayListOf(sub("a", "rewarded"), sub("b", "unrewarded"))))
        // The rewarded task reports 120, its limit, where its own duration was 50.
        assertEquals(SingleVideoTaskBean("ta", "a", 100, 120, 120), SingleVideoTaskManager.getLocalSingleVideoTaskById("a"))
        // An unrewarded task keeps the duration it was given.
        assertEquals(50L, SingleVideoTaskManager.getLocalSingleVideoTaskById("b")!!.watchedTime)
        // A series with no task gives null.
        assertNull(SingleVideoTaskManager.getLocalSingleVideoTaskById("c"))
        val stored = MMKV.mmkvWithID("video_task", 0)
            .decodeParcelable(VideoTaskKVStorage.SINGLE_TASK_NAME, SingleVideoTaskDatas::class.java)
        // The saved parcel equals the data held in memory.
        assertEquals(SingleVideoTaskManager.getSingleVideoTaskDatas(), stored)
    }
}
