/*
 * Runs a timed gold-coin task for video playback. loadGoldData fetches the task list over HTTP,
 * keeps the "video_player" item and passes it to parse, which merges it with the task data cached
 * in VideoTaskKVStorage, saves the result and posts it to goldTaskLiveData. startLoop reads that
 * cached data back and drives an Interval; each tick stores the remainder and posts a progress
 * ratio to taskProcess. Callers load data first, then call videoStartPlay to start or resume the
 * loop, videoStopPlay to pause it, and stopLoop to cancel it.
 */
package com.torbedor.drama.plugin.ui.viewmodel

import android.content.Context
import android.util.Log
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.google.firebase.crashlytics.buildtools.reloc.com.google.common.reflect.TypeToken
import com.torbedor.app.net.api.HttpParseException
import com.torbedor.app.net.api.HttpResponseException
import com.torbedor.app.net.api.http
import com.torbedor.app.net.api.httpFetcher
import com.torbedor.drama.mine.api.mine
import com.torbedor.drama.plugin.coinTask.VideoTaskKVStorage
import com.torbedor.drama.plugin.coinTask.bean.ActTask
import com.torbedor.drama.plugin.coinTask.bean.AdData
import com.torbedor.drama.plugin.coinTask.bean.BaseResult
import com.torbedor.drama.plugin.coinTask.bean.GiftInfo
import com.torbedor.drama.plugin.coinTask.bean.GoldTaskData
import com.torbedor.drama.plugin.coinTask.bean.OriginCoinTaskBean
import com.torbedor.drama.plugin.ui.activity.VideoActivity
import com.torbedor.drama.plugin.ui.view.floatView.FloatManagerProxy
import com.torbedor.tv.util.interval.Interval
import com.torbedor.utils.ActivityStack
import com.torbedor.utils.DATE
import com.torbedor.utils.LOG
import java.util.concurrent.TimeUnit
import kotlin.math.ceil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GoldTaskViewModel : BaseViewModel() {
    /**
     * parse posts the same goldTask instance each time, so observers see its latest fields.
     */
    val goldTaskLiveData = MutableLiveData<GoldTaskData>()
    /**
     * Progress is the tick value divided by limitTime, so a tick of 4 with a limit of 10 posts
     * 0.4.
     */
    val taskProcess = MutableLiveData<Float>()

    /**
     * goldTask and adData are changed in place by parse and replaced only when the cached data
     * belongs to another user.
     */
    private var goldTask = GoldTaskData()
    private var adData = AdData()

    protected var userId: String = ""


    companion object {
        /**
         * The model is scoped to a VideoActivity: the given context if it is one, otherwise the
         * top activity in ActivityStack. Callers must handle null when neither is a VideoActivity.
         */
        fun getViewModel(context: Context? = null): GoldTaskViewModel? {
            if (context is VideoActivity) {
                return ViewModelProvider(context).get(GoldTaskViewModel::class.java)
            }
            (ActivityStack.getInstance().topActivity as? VideoActivity)?.let {
                return ViewModelProvider(it).get(GoldTaskViewModel::class.java)
            }
            return null
        }
    }

    /**
     * If reading the user fails, userId stays empty, and the user checks in loadGoldData and parse
     * compare against that empty id.
     */
    init {
        try {
            userId = mine().getUserInfo().optString("user_id")
        } catch (ex: Exception) {
        }
    }

    val BASE_URL: String = http().getHostPath()
    private var GOLD = "$BASE_URL/task_api/task/list/by_act_ids"


    /**
     * Clears data cached for a different user before fetching, so a stale task is not shown while
     * the request runs.
     */
    fun loadGoldData() {
        // Cached task data belongs to another user: reset it
        VideoTaskKVStorage.getGoldTaskData()?.let {
            if (userId != (it.userId ?: "")) {
                goldTask = GoldTaskData()
                adData = AdData()
                VideoTaskKVStorage.saveGoldTaskData(goldTask)
                VideoTaskKVStorage.saveGoldAdData(adData)
                goldTaskLiveData.value = goldTask
            }
        }

        // The request runs on IO, but parse runs on Main because it sets LiveData values directly.
        viewModelScope.launch(Dispatchers.IO) {
            val itemType = object : TypeToken<BaseResult<ActTask>>() {}.type
            val result = runCatching {
                val response = httpFetcher().fetch {
                    url = GOLD
                    params = mutableMapOf("act_ids" to "act_695b64f1")
                }
                // A status of 400 or more and a null parse both throw inside runCatching, so any
                // failure gives a null result and nothing is posted.
                if (response.code >= 400) {
                    throw HttpResponseException(response.code)
                }
                http().parseObject(response.body.string, itemType) as BaseResult<ActTask>?
                    ?: throw HttpParseException(-1, "HttpResponse \u89e3\u6790\u7ed3\u679c\u4e3anull")
            }
            withContext(Dispatchers.Main) {
                result.getOrNull()?.let {
                    // Each matching item is parsed into the same goldTask, so if there are
                    // several, the last one wins.
                    it.body?.act_695b64f1?.task_list?.forEach { item ->
                        if ("video_player" == item.sub_type) {
                            parse(item, item.gift_info?.firstOrNull())
                        }
                    }
                }
            }
        }
    }

    /**
     * There is no task when the task or gift is missing, the amount is negative, or the rewarded
     * count equals the limit.
     */
    private fun parse(taskInfo: OriginCoinTaskBean?, giftInfo: GiftInfo?) {
        if (taskInfo == null || taskInfo.reward_limit_count == taskInfo.rewarded_count || giftInfo == null || giftInfo!!.amount < 0) {
            goldTask.hasTask = false
            goldTaskLiveData.value = goldTask
            return
        }

        var hasTaskData = VideoTaskKVStorage.getGoldTaskData()
        // -1 marks "no saved remainder"; startLoop then uses the full limitTime.
        goldTask.goldFloatRemainder = hasTaskData?.goldFloatRemainder ?: -1
        Log.e("GoldTaskViewModel", "itinit==${hasTaskData?.goldFloatRemainder}")

        if (hasTaskData != null) {
            // A new server day or a different user resets the saved remainder, progress and circle
            // before they are copied into goldTask.
            if (!DATE.isSameDayOfMillis(
                    hasTaskData.serverTime,
                    taskInfo.system_time
                ) || userId != hasTaskData.userId
            ) {
                goldTask.goldFloatRemainder = -1
                hasTaskData.coinProcess = 0
                hasTaskData.currentCircle = 0
            }
        }

        goldTask.userId = userId
        goldTask.hasTask = true
        goldTask.coinProcess = hasTaskData?.coinProcess ?: 0
        goldTask.coinTotal = ceil((taskInfo.interval_time / 30).toDouble()).toInt()
        goldTask?.currentCircle = hasTaskData?.currentCircle ?: 0
        goldTask.rewardLimitCount = taskInfo.reward_limit_count
        goldTask.rewardedCount = taskInfo.rewarded_count
        goldTask.amount = giftInfo!!.amount
        goldTask.limitTime = taskInfo.duration_limit
        // A zero duration limit falls back to 10, the same default that startLoop uses.
        if (taskInfo.duration_limit == 0) {
            goldTask.limitTime = 10
        }
        goldTask.serverTime = taskInfo.system_time
        goldTask.goldRewardViewShowing = false

        adData.taskId = taskInfo.id
        adData.actionId = "act_695b64f1"
        adData.adPostion = taskInfo.ssp_act_id
        adData.rewardLimitCount = taskInfo.reward_limit_count
        adData.rewardedCount = taskInfo.rewarded_count
        adData.amount = giftInfo!!.amount
        // Both objects are saved because startLoop reads its limit and remainder from storage, not
        // from these fields.
        VideoTaskKVStorage.saveGoldAdData(adData)
        VideoTaskKVStorage.saveGoldTaskData(goldTask)
        goldTaskLiveData.value = goldTask
    }

    fun resume() {
        var newUserId = try {
            mine().getUserInfo().optString("user_id")
        } catch (ex: Exception) {
            ""
        }
        LOG.D("GoldTaskViewModel", "newUserId : $newUserId, userId : $userId")
        // When the user changes, the task is reloaded and the running interval is dropped, so the
        // next startLoop builds a fresh one from the new data.
        if (userId != newUserId) {
            userId = newUserId

            loadGoldData()

            interval?.also {
                it?.cancel()
                interval = null
            }
        }
    }

    fun videoStartPlay(
        lifecycleOwner: LifecycleOwner,
        videoPLayStatus: Int,
        context: Context? = null
    ) {
        Log.e("GoldTaskViewModel", "videoStartPlay:isShow ${FloatManagerProxy.isShowing("gold_float_view")}")
         //视频播放中
         if (!FloatManagerProxy.isShowing("gold_float_view")){
            this.interval?.cancel()
            this.interval = null
            return
        }
        startLoop(lifecycleOwner)
    }

    /**
     * Creates a new Interval when there is none and resumes the paused one otherwise.
     */
    private fun startLoop(lifecycleOwner: LifecycleOwner) {
        if (interval == null) {
            val limitTime: Long =
                (VideoTaskKVStorage.getGoldTaskData()?.limitTime ?: 10).toLong()
            val remainTime: Int = VideoTaskKVStorage.getGoldTaskData()?.goldFloatRemainder ?: -1
            // Continue from the saved remainder if there is one
            val totalTime: Long = if (remainTime > 0) remainTime.toLong() else limitTime
            interval = Interval(0, 1, TimeUnit.SECONDS, totalTime).onlyResumed(lifecycleOwner)
            interval?.subscribe {
                Log.e("GoldTaskViewModel", "startLoop : $it")
                // Each tick is saved as the remainder, so a new interval can continue from the
                // last tick instead of restarting.
                VideoTaskKVStorage.getGoldTaskData()?.goldFloatRemainder = it.toInt()
                VideoTaskKVStorage.saveGoldTaskData(VideoTaskKVStorage.getGoldTaskData())
                this@GoldTaskViewModel.notify(it.toFloat() / limitTime)
            }?.finish {
                // Clearing the field on finish makes the next startLoop create a new interval.
                this@GoldTaskViewModel.interval = null
            }

            interval?.start()
        } else {
            interval?.resume()
        }
    }

    var interval: Interval? = null

    fun stopLoop() {
        interval?.cancel()
        interval = null
    }

    private fun notify(progress: Float) {
        Log.e("GoldTaskViewModel", "notify : $progress")
        taskProcess.value = progress
    }

    /**
     * Pausing keeps the interval, so the next startLoop resumes it through its else branch instead
     * of restarting.
     */
    fun videoStopPlay() {
        if (interval != null) {
            interval?.pause()
        }
    }


}
