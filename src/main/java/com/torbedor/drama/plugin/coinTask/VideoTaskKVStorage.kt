package com.torbedor.drama.plugin.coinTask

import com.tencent.mmkv.MMKV
import com.torbedor.drama.plugin.coinTask.bean.AllVideoTaskDatas
import com.torbedor.drama.plugin.coinTask.bean.SingleVideoTaskDatas

object VideoTaskKVStorage {
    private const val MMKV_CONFIG_NAME = "video_task"
    const val SINGLE_TASK_NAME = "single_video_task"
    const val ALL_TASK_NAME = "all_video_task"

    /**
     * This is an in-memory copy of the stored value. Getters hand out this same instance.
     */
    private var single_video_task: SingleVideoTaskDatas? = null

    private var all_video_task: AllVideoTaskDatas? = null

    fun saveAllVideoTaskData(value: AllVideoTaskDatas) {
        all_video_task = value
        MMKV.mmkvWithID(MMKV_CONFIG_NAME, 0).encode(ALL_TASK_NAME, value)
    }

    /**
     * Storage is read only while the cache is null. A missing entry is therefore looked up again
     * on every call.
     */
    fun getAllVideoTaskData(): AllVideoTaskDatas? {
        all_video_task?.let {
            return all_video_task
        }
        all_video_task = MMKV.mmkvWithID(MMKV_CONFIG_NAME, 0)
            .decodeParcelable(
                ALL_TASK_NAME,
                AllVideoTaskDatas::class.java
            )
        return all_video_task
    }


    fun saveSingleVideoTaskData(value: SingleVideoTaskDatas) {
        single_video_task = value
        MMKV.mmkvWithID(MMKV_CONFIG_NAME, 0).encode(SINGLE_TASK_NAME, value)
    }

    fun getSingleVideoTaskData(): SingleVideoTaskDatas? {
        single_video_task?.let {
            return single_video_task
        }
        single_video_task = MMKV.mmkvWithID(MMKV_CONFIG_NAME, 0)
            .decodeParcelable(
                SINGLE_TASK_NAME,
                SingleVideoTaskDatas::class.java
            )
        return single_video_task
    }
}
