/*
 * Keeps two task records, one for all videos and one for a single video, in an MMKV store with an
 * in-memory copy of each. Each save sets the copy and writes the store. Each read returns the copy
 * if set, otherwise loads it from the store and keeps it.
 */
package com.torbedor.drama.plugin.coinTask

import com.tencent.mmkv.MMKV
import com.torbedor.drama.plugin.coinTask.bean.AllVideoTaskDatas
import com.torbedor.drama.plugin.coinTask.bean.SingleVideoTaskDatas

object VideoTaskKVStorage {
    private const val MMKV_CONFIG_NAME = "video_task"
    const val SINGLE_TASK_NAME = "single_video_task"
    const val ALL_TASK_NAME = "all_video_task"

    /**
     * Stays null until a save or a load that finds data, so while nothing is stored each read
     * tries the store again.
     */
    private var singleVideoTask: SingleVideoTaskDatas? = null

    private var allVideoTask: AllVideoTaskDatas? = null

    fun saveAllVideoTaskData(value: AllVideoTaskDatas) {
        allVideoTask = value
        MMKV.mmkvWithID(MMKV_CONFIG_NAME, 0).encode(ALL_TASK_NAME, value)
    }

    fun getAllVideoTaskData(): AllVideoTaskDatas? {
        // Once a copy is held, the store is not read again, so store changes made elsewhere are
        // not seen here.
        allVideoTask?.let {
            return allVideoTask
        }
        allVideoTask = MMKV.mmkvWithID(MMKV_CONFIG_NAME, 0)
            .decodeParcelable(
                ALL_TASK_NAME,
                AllVideoTaskDatas::class.java
            )
        return allVideoTask
    }


    fun saveSingleVideoTaskData(value: SingleVideoTaskDatas) {
        // Setting the copy first lets the next read return this value without decoding.
        singleVideoTask = value
        MMKV.mmkvWithID(MMKV_CONFIG_NAME, 0).encode(SINGLE_TASK_NAME, value)
    }

    fun getSingleVideoTaskData(): SingleVideoTaskDatas? {
        singleVideoTask?.let {
            return singleVideoTask
        }
        singleVideoTask = MMKV.mmkvWithID(MMKV_CONFIG_NAME, 0)
            .decodeParcelable(
                SINGLE_TASK_NAME,
                SingleVideoTaskDatas::class.java
            )
        return singleVideoTask
    }
}
