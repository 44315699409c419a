/*
 * Tracks a daily watch-time coin task in 30-second circles and publishes its progress through
 * LiveData. loadAllVideoTask fetches the task list on the IO dispatcher and hands each entry to
 * AllVideoTaskManager or SingleVideoTaskManager. It then updates the reward state on the main
 * thread. videoStartPlay syncs durationTime and starts or resumes an Interval whose ticks rewrite
 * durationTime in milliseconds, and each tick passes through getProgress and notify to update the
 * float view and signal circle ends. videoStopPlay pauses that timer, and checkAllTaskRewarded and
 * checkAllTaskFinish cancel it once every reward is taken or every circle is done.
 */
package com.torbedor.drama.plugin.ui.viewmodel

import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.reflect.TypeToken
import com.torbedor.app.net.api.IHttpFetcher
import com.torbedor.app.net.api.http
import com.torbedor.drama.plugin.coinTask.AllVideoTaskManager
import com.torbedor.drama.plugin.coinTask.SingleVideoTaskManager
import com.torbedor.drama.plugin.coinTask.bean.AllVideoTaskFloatViewInfo
import com.torbedor.drama.plugin.coinTask.bean.BaseResult
import com.torbedor.drama.plugin.coinTask.bean.OriginCoinTaskBean
import com.torbedor.router.api.Router
import com.torbedor.tv.util.interval.Interval
import com.torbedor.utils.LOG
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Holds durationTime in milliseconds as the single source of progress; every derived getter below
 * reads it, so their values change with each timer tick.
 */
class CoinTaskViewModel : BaseViewModel() {
    val taskProcess = MutableLiveData<AllVideoTaskFloatViewInfo>()
    val perCircleFinish = MutableLiveData<Int>()
    val allCircleFinish = MutableLiveData<Int>()
    val allIsRewarded = MutableLiveData<Boolean>()
    /**
     * Coin text for the current circle; notify reloads it from AllVideoTaskManager when it is
     * empty and replaces it with the next circle's value at each circle end.
     */
    var redEnvelopeValue: String = ""
    var durationTime: Long = 0
    var interval: Interval? = null

    /**
     * Reused by notify on every tick: the same instance is mutated and set again, while
     * loadAllVideoTask posts a fresh instance.
     */
    val floatViewInfo = AllVideoTaskFloatViewInfo()

    /**返回当前圈内已播放的时间,单位秒*/
    val currentThisCircleTime: Int get() =
        (durationTime % 30000).toInt() / 1000

    /**返回当前视频播放进度所有金币，区间显示用*/
    val currentCoinNum: Int get() =
        AllVideoTaskManager.getCurrentCircleTotalCoinNum(durationTime)

    /**The circle the current progress falls in, counted from 1*/
    val currentCircle: Int get() =
        AllVideoTaskManager.getCurrentCircle(durationTime)

    /**返回当前视频播放进度所有lottie数量，显示第几个用*/
    val currentLottieNum: Int get() =
        AllVideoTaskManager.getCurrentLottieNum(durationTime)

    /**返回当前是否还有有效任务，显示用，  true == 金币组件可显示 */
    val isHasTaskDoing: Boolean get() =
        AllVideoTaskManager.getLegalLocalData() != null

    /**
     * One-shot skip flag for checkAllTaskFinish: notify sets it to false after any tick below 100
     * percent, and the next check only resets it to true and reports not finished.
     */
    var taskStatus = true

    /**
     * Returns 0 when all tasks are rewarded or finished and 1 otherwise. It reads the state only,
     * leaving taskStatus and the timer as they are.
     */
    val taskStatusCode: Int get() {
        //0 任务全部完成
        //1 任务未完成
        return if (AllVideoTaskManager.isRewarded() || AllVideoTaskManager.isFinishAllTask(durationTime)) {
            0
        } else {
            1
        }
    }

    val BASE_URL = http().getHostPath()
    /**
     * Built once from the host path read when the view model is constructed.
     */
    var TASK = "$BASE_URL/task_api/task/list/by_types"

    fun loadAllVideoTask(durationTime: Long?) {
        Log.e("CoinTaskViewModel", "loadAllVideoTask，durationTime: $durationTime")
        // A nonzero duration is kept, so a refetch does not rewind progress already counted; a
        // null argument stores 0.
        if (this.durationTime == 0L) {
            this.durationTime = durationTime ?: 0
        }

        viewModelScope.launch(Dispatchers.IO) {
            try {
                val itemType = object : TypeToken<BaseResult<List<OriginCoinTaskBean?>>>() {}.type
                // 请求失败时结果为 null
                val result = runCatching {
                    // A missing router provider throws inside runCatching, so it also ends as a
                    // null result and no task is updated.
                    val fetcher = Router.getInstance().getProvider("/main/net/fetcher") as? IHttpFetcher
                        ?: throw NullPointerException("通过路由【/main/net/fetcher】获取IHttpFetcher失败")
                    val response = fetcher.fetch {
                        url = TASK
                        params = mutableMapOf(
                            "types" to "duration_daily"
                        )
                    }
                    http().parseObject(response.body.string, itemType) as BaseResult<List<OriginCoinTaskBean?>>?
                }.getOrNull()

                // Only duration_daily entries drive the circle timer,
                // duration_stabilization_content entries are only saved for single-video tasks,
                // and other types are ignored.
                result?.body?.forEach { item ->
                    if (item != null && item.type == "duration_daily") {
                        AllVideoTaskManager.parseAndCurrentTask(item, this@CoinTaskViewModel.durationTime)
                        // The state and the timer change on the main thread, where they tick.
                        withContext(Dispatchers.Main) {
                            // If everything is rewarded the timer stops; otherwise the circle coin
                            // text is refreshed and a progress snapshot is posted unless the
                            // finish check reports done.
                            if (checkAllTaskRewarded()) {
                                interval?.cancel()
                            } else {
                                redEnvelopeValue = AllVideoTaskManager.getInitCircleInfo(this@CoinTaskViewModel.durationTime)
                                if (!checkAllTaskFinish()) {
                                    taskProcess.postValue(AllVideoTaskFloatViewInfo(getProgress(), redEnvelopeValue))
                                }
                            }
                        }
                    }
                    if (item != null && item.type == "duration_stabilization_content") {
                        SingleVideoTaskManager.parseSingleVideoTaskAndSave(item)
                    }
                }
            } catch (e: Exception) {
                Log.e("CoinTaskViewModel", "Exception : " + e.message)
                e.printStackTrace()
            }
        }
    }

    fun videoStartPlay(lifecycleOwner: LifecycleOwner, time: Long?, forceSyncDuration: Boolean) {
        // forceSyncDuration overwrites any kept duration with the player's time; otherwise only a
        // zero duration is filled, and a null time gives 0.
        if (durationTime == 0L || forceSyncDuration) {
            this.durationTime = time ?: 0
        }
        // 已领完
        if (checkAllTaskRewarded()) {
            interval?.cancel()
            return
        }
        if (checkAllTaskFinish()) return
        startLoop(durationTime, -1, lifecycleOwner, forceSyncDuration = forceSyncDuration)
    }

    fun videoStopPlay() {
        interval?.pause()
    }

    // 计算进度并通知更新
    private fun startLoop(
        startTime: Long = 0, endTime: Long = -1, lifecycleOwner: LifecycleOwner, period: Long = 10L, forceSyncDuration: Boolean
    ) {
        // 已经做完
        if (checkAllTaskFinish()) return

        redEnvelopeValue = AllVideoTaskManager.getInitCircleInfo(this@CoinTaskViewModel.durationTime)
        LOG.D("CoinTaskViewModel", "startTime : $startTime, redEnvelopeValue : $redEnvelopeValue, interval :$interval, forceSyncDuration : $forceSyncDuration")
        if (interval == null) {
            // A new timer starts at tick startTime / period; for example, 45000 ms with a period
            // of 10 gives tick 4500.
            interval = Interval(
                -1, period, TimeUnit.MILLISECONDS,
                startTime / period
            ).onlyResumed(lifecycleOwner)

            interval?.subscribe { _, t ->
                this@CoinTaskViewModel.durationTime = (t * 10f).toLong()

                LOG.D("CoinTaskViewModel", "durationTime : ${this@CoinTaskViewModel.durationTime}")
                notify(getProgress())
            }?.finish { _, _ -> }

            interval?.start()
        } else {
            // An existing timer is restarted from the new start only on a forced sync; otherwise
            // it resumes from where videoStopPlay paused it.
            if (forceSyncDuration) {
                interval?.cancel()
                interval?.start = startTime / period
                interval?.start()
            } else {
                interval?.resume()
            }
        }
    }

    // 计算百分比，0-100
    private fun getProgress(): Float {
        // Exact circle ends report 100 instead of wrapping to 0: 60000 ms gives 100, 45000 ms
        // gives 50, and 0 ms gives 0.
        return if (durationTime > 0 && durationTime % 30000 == 0L) {
            // 整圈结束时返回 100
            100f
        } else {
            (durationTime.toFloat() % 30000f / 30000f) * 100
        }
    }

    private fun notify(progress: Float) {
        LOG.D(
            "CoinTaskViewModel",
            "progress : $progress, AllVideoTaskManager.getLegalLocalData()  : ${AllVideoTaskManager.getLegalLocalData()}"
        )
        if (AllVideoTaskManager.getLegalLocalData() == null) return // 在没有做任务的情况下直接返回
        if (checkAllTaskFinish()) return

        if (TextUtils.isEmpty(redEnvelopeValue)) redEnvelopeValue = AllVideoTaskManager.getInitCircleInfo(this@CoinTaskViewModel.durationTime)

        // A progress of zero, as at 0 ms, publishes nothing and leaves taskStatus unchanged.
        if (progress != 0f) {
            floatViewInfo.progress = progress
            floatViewInfo.coinNum = redEnvelopeValue

            taskProcess.setValue(floatViewInfo)

            // Only an exact multiple of 30000 ms reaches 100, so the circle-end work runs on the
            // tick that lands on that boundary.
            if (progress == 100f) {
                val nextCircleInfo = AllVideoTaskManager.getNextCircleInfo(durationTime)

                // The first value of the next-circle pair goes to perCircleFinish, and the second
                // becomes the coin text for the new circle.
                perCircleFinish.value = nextCircleInfo.first
                redEnvelopeValue = "${nextCircleInfo.second}"

                // By trace, the check before it used up the skip flag set by the previous sub-100
                // tick, so this call runs the full rewarded and finished test.
                checkAllTaskFinish()
            }

            // Sets up a skip for the next finish check, so mid-circle ticks never run the full
            // test; after a 100 tick the flag stays true, and the following tick checks fully.
            if (progress < 100f) taskStatus = false
        }
    }

    private fun checkAllTaskFinish(): Boolean {
        if (!taskStatus) {
            taskStatus = true
            return false
        }

        // Rewarded takes precedence over finished and stops the timer without posting
        // allCircleFinish.
        if (checkAllTaskRewarded()) {
            interval?.cancel()
            return true
        }

        val finish = AllVideoTaskManager.isFinishAllTask(durationTime)
        if (finish) {
            // Posts the total coin count from AllVideoTaskManager, then stops ticking.
            allCircleFinish.postValue(AllVideoTaskManager.getAllCoinNum())
            interval?.cancel()
        }
        return finish
    }

    private fun checkAllTaskRewarded(): Boolean {
        val rewarded = AllVideoTaskManager.isRewarded()
        LOG.D("CoinTaskViewModel", "checkAllTaskRewarded，isRewarded: $rewarded")
        // Posts only when the rewarded flag differs from the current LiveData value, so repeated
        // checks with an unchanged state add no notifications.
        if (allIsRewarded.value != rewarded) allIsRewarded.postValue(rewarded)
        return rewarded
    }
}
