/*
 * Turns the server's duration task list into watch-progress data split into 30-second circles,
 * caches it through VideoTaskKVStorage, and answers progress queries from that cache.
 * parseAndCurrentTask is the entry point: it builds the circle tables from network data, stores
 * them, and picks the task that matches the elapsed time. Every other query reads the cached data
 * again, takes the watch duration in milliseconds, and turns it into a circle index. While nothing
 * has been cached, the queries return null, -1, an empty string or false.
 */
package com.torbedor.drama.plugin.coinTask

import android.util.Log
import com.torbedor.drama.plugin.coinTask.bean.AllVideoTaskBean
import com.torbedor.drama.plugin.coinTask.bean.AllVideoTaskDatas
import com.torbedor.drama.plugin.coinTask.bean.OriginCoinTaskBean
import kotlin.math.ceil

/**
 * 观看视频-持续观看赚金币。即连续观看视频任务金币
 */
object AllVideoTaskManager {
    /**
     * 持续观看赚金币，连续观看视频任务金币
     */
     const val TASK_TYPE = "duration_daily"
    private const val MILLIS_PER_SECOND = 1000

    /**
     * 每次回调的时间
     */
    private const val PER_CIRCLE_TIME = 30 * MILLIS_PER_SECOND

    private const val COIN_TASK_TIPS = "赚金币"

    /**
     * 返回合法的本地缓存
     */
    fun getLegalLocalData(): AllVideoTaskDatas? {
        return VideoTaskKVStorage.getAllVideoTaskData()
    }

    /**
     * 解析网络返回的数据并保存，返回当前进度对应的任务；无网络数据时使用本地缓存
     */
    fun parseAndCurrentTask(netData: OriginCoinTaskBean?, durationTime: Long): AllVideoTaskBean? {
        Log.e("CoinTaskViewModel", "parseAndCurrentTask : $netData")
        val localData = getLegalLocalData()
        val netDatas = netData?.let { parseOriginCoinTaskBean(it) }
        Log.e("CoinTaskViewModel", "netDatas : $netDatas")
        if (netDatas != null) {
            val taskBean = getCurrentTask(netDatas, durationTime)
            VideoTaskKVStorage.saveAllVideoTaskData(netDatas)
            return taskBean
        }
        return getCurrentTask(localData, durationTime)
    }

    /**
     * 根据当前的进度信息，获取当前的任务数据
     */
    fun getCurrentTask(netDatas: AllVideoTaskDatas?, durationTime: Long): AllVideoTaskBean? {
        if (netDatas == null) return null
        var task: AllVideoTaskBean? = null
        for (taskBean in netDatas.tasks) {
            val endTime = taskBean.baseTotalDuration + taskBean.taskTime
            if (durationTime > taskBean.baseTotalDuration && durationTime <= endTime) {
                task = taskBean
                break
            }
        }
        return task
    }

    /**
     * Same window search as the overload above, but always against the cached data.
     */
    fun getCurrentTask(durationTime: Long): AllVideoTaskBean? {
        val data = getLegalLocalData()
        if (data == null) return null
        var task: AllVideoTaskBean? = null
        for (taskBean in data.tasks) {
            val endTime = taskBean.baseTotalDuration + taskBean.taskTime
            if (durationTime > taskBean.baseTotalDuration && durationTime <= endTime) {
                task = taskBean
                break
            }
        }
        return task
    }


    /**
     * 讲接口返回的数据转化为该sdk内嵌使用的数据
     */
    private fun parseOriginCoinTaskBean(bean: OriginCoinTaskBean): AllVideoTaskDatas {
        val perCircleTotalCoinNum = arrayListOf<Int>()
        val perCircleLottieNum = arrayListOf<Int>()
        val circleTasks = arrayListOf<AllVideoTaskBean>()
        val nowTime = bean.system_time
        val subTaskList = bean.sub_task_list
        var rewarded = false
        if (subTaskList != null) {
            var index = 0
            var durationLimitSum :Long = 0
            var amountSum = 0
            var preCircleDuration = 0
            for (task in subTaskList) {
                // After this increment index is 1-based, so nextTaskIndex is the 0-based position of
                // the next task, or -1 on the last one.
                index++
                val nextTaskIndex = if (index < subTaskList.size) {
                    // 当前任务非末，则存在下一个任务
                    index
                } else {
                    // 已经到达最后一个任务了。
                    -1
                }
                var amount = 0
                // When a task has several gifts, only the last gift's amount is kept.
                val giftInfo = task.gift_info
                if (giftInfo != null) {
                    for (gift in giftInfo) {
                        amount = gift.amount
                    }
                }
                amountSum += amount
                durationLimitSum += task.duration_limit * MILLIS_PER_SECOND
                /**
                 * 当前总需要在此爆发的次数
                 */
                val nowTaskNeedCircle = task.duration_limit * MILLIS_PER_SECOND / PER_CIRCLE_TIME
                /**
                 * 为了防止整除不除尽的情况，我们以当前时间做减法作为间隔数，好让我们最后人任务爆发数值调整。使数据正确
                 */
                val circleDuration = nowTaskNeedCircle - preCircleDuration
                // The task's coins are split evenly across its circles, and the last circle
                // absorbs the remainder. For example, 103 coins over 10 circles gives 10 per
                // circle and 103 - 9 * 10 = 13 in the last one, so the circles sum back to the
                // amount.
                val perDurationCoinNum = amount / circleDuration
                val perDurationLastCoinNum = amount - (circleDuration - 1) * perDurationCoinNum
                val circleTask = AllVideoTaskBean(
                    task.id,
                    task.duration_limit * MILLIS_PER_SECOND,
                    amount,
                    -1,
                    (index == subTaskList.size),
                    1,
                    nowTaskNeedCircle,
                    perDurationCoinNum,
                    perDurationLastCoinNum,
                    amountSum - amount,
                    durationLimitSum - task.duration_limit * MILLIS_PER_SECOND,
                    nextTaskIndex, PER_CIRCLE_TIME
                )
                for (j in 0 until circleDuration) {
                    if (j + 1 == circleDuration) {
                        perCircleLottieNum.add(perDurationLastCoinNum)
                        continue
                    }
                    perCircleLottieNum.add(perDurationCoinNum)
                }
                circleTasks.add(circleTask)
                // Reassigned on every pass, so the stored flag reflects only the last sub task.
                rewarded = task.reward_status == "rewarded"
                preCircleDuration = nowTaskNeedCircle
            }
        }
        // Puts a 0 in front so that index i holds the total after i circles. The list is therefore
        // one longer than perCircleLottieNum, and last() still works when there are no tasks.
        perCircleTotalCoinNum.add(0,0)// 特质用来占位，使后续计算正确
        for (i in perCircleLottieNum.indices) {
            val addTotalCoin = perCircleLottieNum[i]
            val lastCoin = perCircleTotalCoinNum.last()
            perCircleTotalCoinNum.add(addTotalCoin + lastCoin)
        }

        return AllVideoTaskDatas(
            nowTime,
            isRewarded = rewarded,
            perCircleTotalCoinNum = perCircleTotalCoinNum,
            perCircleLottieCoinNum = perCircleLottieNum,
            tasks = circleTasks
        )
    }

    /**
     * 每30s回调一次，获取下一循环的信息
     * @param durationTime Long
     */
    fun getNextCircleInfo(durationTime: Long): Pair<Int, Int> {
        val data = getLegalLocalData()
        if (data == null) {
            return Pair(-1, -1)
        }
        val index = (durationTime / PER_CIRCLE_TIME).toInt()  // 当前已经执行多少个循环了，所以从第几个获取
        val nextLottieNum = if (index > data.perCircleLottieCoinNum.size) {
            data.perCircleLottieCoinNum.last()
        } else {
            data.perCircleLottieCoinNum[index - 1]
        }

        val nextCoinNum = if (index > data.perCircleTotalCoinNum.size - 1) {
            data.perCircleTotalCoinNum.last()
        } else {
            data.perCircleTotalCoinNum[index]
        }
        return Pair(nextLottieNum, nextCoinNum)
    }

    /**
     * 获取初始文案，未满一个循环时显示 “赚金币”，其他显示 下一循环的金币
     * @param durationTime Long
     * @return String
     */
    fun getInitCircleInfo(durationTime: Long): String {
        val data = getLegalLocalData()
        if (data == null) {
            return ""
        }
        // Below 30000 ms this is 0, so the tip text is shown instead of a number.
        val index = (durationTime / PER_CIRCLE_TIME).toInt()
        if (index == 0) {
            return COIN_TASK_TIPS
        }
        val nextCoinNum = if (index >= data.perCircleTotalCoinNum.size) {
            data.perCircleTotalCoinNum.last()
        } else {
            data.perCircleTotalCoinNum[index]
        }
        return nextCoinNum.toString()
    }

    /**
     * 当前所在的循环序号（向上取整，最小为1，最大为循环总数）
     */
    fun getCurrentCircle(durationTime: Long): Int {
        val data = getLegalLocalData()
        if (data == null) {
            return -1
        }
        // Rounds up. 45000 ms gives 1.5 → 2, 0 ms is raised to 1, and anything past the end is
        // capped at the circle count.
        var index = ceil((durationTime.toFloat() / PER_CIRCLE_TIME.toFloat())).toInt()
        if (index >= data.perCircleLottieCoinNum.size) {
            index = data.perCircleLottieCoinNum.size
        } else if (index == 0) {
            index = 1
        }
        return index
    }

    fun isFinishAllTask(durationTime: Long): Boolean {
        val data  = getLegalLocalData() ?:return false
        // Uses floor division. With 10 circles, everything counts as finished from 300000 ms
        // onward.
        return (durationTime/PER_CIRCLE_TIME) >= data.perCircleLottieCoinNum.size
    }

    /**
     * 获取领取状态
     */
    fun isRewarded(): Boolean {
        return getLegalLocalData()?.isRewarded?:false
    }

    fun getAllCoinNum() :Int {
        // The last running total is the sum of coins across all circles.
        return getLegalLocalData()?.perCircleTotalCoinNum?.last()?:-1
    }

    /**
     * 根据当前的进度，获取当前的爆金币的数量。
     */
    fun getCurrentCircleTotalCoinNum(durationTime: Long): Int {
        val data = getLegalLocalData()
        if (data == null) {
            return -1
        }
        val currentCircle = getCurrentCircle(durationTime)
        if (currentCircle == -1) {
            return -1
        }
        if (currentCircle >= data.perCircleTotalCoinNum.size) {
            return data.perCircleTotalCoinNum.last()
        }
        // Because of the leading 0, index currentCircle is the total including the circle that is
        // in progress.
        return data.perCircleTotalCoinNum[currentCircle]
    }

    fun getCurrentLottieNum(durationTime: Long): Int {
        val data = getLegalLocalData()
        if (data == null) {
            return -1
        }
        val currentCircle = getCurrentCircle(durationTime)
        return if (currentCircle > 0) {
            // getCurrentCircle is 1-based, so the coin list is read one position lower.
            data.perCircleLottieCoinNum[currentCircle -1]
        }else{
            data.perCircleLottieCoinNum[0]
        }
    }
}
