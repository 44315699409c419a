/*
 * Converts the server's per-series watch tasks into a map of SingleVideoTaskBean keyed by
 * taskVideoId, and keeps that map in VideoTaskKVStorage. parseSingleVideoTaskAndSave replaces the
 * stored map with freshly parsed data. Lookups and progress updates then load the map back from
 * storage. To record progress, the watchedTime is written into the stored entry and the whole map
 * is saved again.
 */
package com.torbedor.drama.plugin.coinTask

import com.torbedor.drama.plugin.coinTask.bean.OriginCoinTaskBean
import com.torbedor.drama.plugin.coinTask.bean.SingleVideoTaskBean
import com.torbedor.drama.plugin.coinTask.bean.SingleVideoTaskDatas
import com.torbedor.utils.LOG

object SingleVideoTaskManager {

    fun parseSingleVideoTaskAndSave(originData :OriginCoinTaskBean?) {
        LOG.D("SingleTaskViewModel", "data :$originData")
        // When the input is null, nothing is saved and the existing cache stays as it is.
        val singleVideoTaskData = parseSingleVideoTask(originData)?:return
        VideoTaskKVStorage.saveSingleVideoTaskData(singleVideoTaskData)
    }

    private fun parseSingleVideoTask(originData :OriginCoinTaskBean?): SingleVideoTaskDatas? {
        if (originData == null) {
            return null
        }
        val datas = VideoTaskKVStorage.getSingleVideoTaskData()
        // Keyed by taskVideoId. If two sub tasks share a key, the later one overwrites the
        // earlier.
        val tasks  = hashMapOf<String, SingleVideoTaskBean>()
        // 计算每一组数据中需要执行的任务
        val taskList = originData.sub_task_list
        if (taskList != null) {
            for (singleTask in taskList) {
                var coinNum = 0
                val giftInfo = singleTask.gift_info
                if (giftInfo != null) {
                    for (gift in giftInfo) {
                        // As in the duration task parser, only the last gift's amount is kept.
                        coinNum = gift.amount
                    }
                }
                val watchedTimeTemp = if (singleTask.reward_status == "rewarded") {
                    // 表示已经完成的话，最新观看的时间，就是限制时间.
                    singleTask.duration_limit.toLong()
                } else {
                    singleTask.duration.toLong()
                }
                val task = SingleVideoTaskBean(
                    singleTask.id,
                    singleTask.tv_series?.id ?:"",
                    coinNum,
                    singleTask.duration_limit,
                    watchedTimeTemp
                )
                tasks[task.taskVideoId] = task
            }
        }
        return  SingleVideoTaskDatas(originData.system_time, tasks)
    }


    /**
     * 根据视频id返回本地存储的任务数据
     */
    fun getLocalSingleVideoTaskById(videoId: String): SingleVideoTaskBean? {
        val singleVideoDatas = VideoTaskKVStorage.getSingleVideoTaskData()
        // Returns null for a missing cache or an empty map, and also when the id is absent.
        if (singleVideoDatas?.tasks != null && singleVideoDatas.tasks.size != 0) {
            return singleVideoDatas.tasks[videoId]
        }
        return null
    }

    /**
     * 返回本地存储的任务数据
     */
    fun getSingleVideoTaskDatas(): SingleVideoTaskDatas? {
        return VideoTaskKVStorage.getSingleVideoTaskData()
    }

    /**
     * 把本地存储的任务数据重新保存
     */
    fun saveSingleVideoTaskData(){
        getSingleVideoTaskDatas()?.let {
            VideoTaskKVStorage.saveSingleVideoTaskData(it)
        }
    }

    /**
     * 在时间进度更新时，把传入任务的观看进度更新到本地存储的任务数据中
     */
    fun saveSingleVideoTaskData(task :SingleVideoTaskBean?){
        if (task == null) {
            return
        }
        val singleVideoDatas = getSingleVideoTaskDatas()
        singleVideoDatas?.let {
            // Only watchedTime is copied. If no entry has this taskVideoId, the map is saved back
            // unchanged.
            singleVideoDatas.tasks[task.taskVideoId]?.watchedTime = task.watchedTime
            VideoTaskKVStorage.saveSingleVideoTaskData(singleVideoDatas)
        }
    }
}
