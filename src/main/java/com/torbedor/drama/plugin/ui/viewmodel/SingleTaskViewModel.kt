/*
 * Tracks per-video watch-time coin tasks. loadSingleVideoTask fetches task definitions on an IO
 * coroutine and stores them through SingleVideoTaskManager, then picks the current video's task
 * into currentTask on the main thread. videoStartPlay and videoStopPlay start, pause and resume
 * one shared Interval. Each tick adds one second to that task's watchedTime and saves it, and once
 * taskTime is reached the timer posts taskFinish and is dropped. isNeedStayDialog and getTaskInfo
 * read currentTask to report the remaining minutes and a colored reward label.
 */
package com.torbedor.drama.plugin.ui.viewmodel

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.reflect.TypeToken
import com.torbedor.app.net.api.HttpResponse
import com.torbedor.app.net.api.IHttpFetcher
import com.torbedor.app.net.api.http
import com.torbedor.drama.mine.api.mine
import com.torbedor.drama.plugin.coinTask.SingleVideoTaskManager
import com.torbedor.drama.plugin.coinTask.bean.BaseResult
import com.torbedor.drama.plugin.coinTask.bean.OriginCoinTaskBean
import com.torbedor.drama.plugin.coinTask.bean.SingleVideoTaskBean
import com.torbedor.router.api.Router
import com.torbedor.tv.util.interval.Interval
import com.torbedor.utils.LOG
import java.util.concurrent.TimeUnit
import kotlin.math.ceil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SingleTaskViewModel : BaseViewModel() {

    private val TAG = "SingleTaskViewModel"

    /**
     * Posted true on the worker thread once a task for the current video is picked, and never
     * reset to false by this class.
     */
    val findTask = MutableLiveData<Boolean>()
    /**
     * Set on the main thread when a task completes, holding its taskTime and taskCoinNum.
     */
    val taskFinish = MutableLiveData<Pair<Int, Int?>>()

    private var currentVideoId = ""
    private var currentTask: SingleVideoTaskBean? = null
    private var interval: Interval? = null;
    /**
     * The last tick count from the Interval; findCurrentTask adds it to a newly picked task's
     * watchedTime.
     */
    private var currentVideoDuration = 0L

    /**
     * Set when a load finds no usable task for the video; videoStartPlay then refuses to start the
     * timer until loadSingleVideoTask runs again.
     */
    var noTask =false
    val BASE_URL = http().getHostPath()

    var TASK = "$BASE_URL/task_api/task/list/by_types"


     /**
      * Any failure in fetching or parsing becomes null through runCatching, and the coroutine then
      * ends without touching the task state.
      */
     fun loadSingleVideoTask(videoId:String?) {
         noTask = false;
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val itemType = object : TypeToken<BaseResult<List<OriginCoinTaskBean?>>>() {}.type
                val baseResult = runCatching {
                    val fetcher = Router.getInstance().getProvider("/main/net/fetcher") as? IHttpFetcher
                        ?: throw NullPointerException("\u901a\u8fc7\u8def\u7531\u3010/main/net/fetcher\u3011\u83b7\u53d6IHttpFetcher\u5931\u8d25")
                    val response: HttpResponse = fetcher.fetch {
                        url = TASK
                        params = mutableMapOf(Pair("types", "duration_stabilization_content"))
                    }
                    http().parseObject<BaseResult<List<OriginCoinTaskBean?>>>(response.body.string, itemType)
                }.getOrNull()
                val data = baseResult?.body ?: return@launch

                // Null items fail the type check and are skipped, and each matching item repeats
                // the save and the lookup.
                for (item in data) {
                    if (item is OriginCoinTaskBean) {
                        if ("duration_stabilization_content".equals(item.type)) {
                            SingleVideoTaskManager.parseSingleVideoTaskAndSave(item)

                            // The task and the timer change on the main thread, where they tick.
                            withContext(Dispatchers.Main) {
                                val hasTask = findCurrentTask(videoId)
                                LOG.D(TAG, "hasTask : $hasTask")
                                if (!hasTask) {
                                    noTask =true;
                                    interval?.cancel()
                                    interval = null
                                }
                            }
                        }
                    }
                }


            } catch (e: Exception) {
                LOG.E(TAG, "Exception :" + e.message)
                e.printStackTrace();
            }
        }
    }

    /**
     * 找到当前视频需要任务
     */
    private fun findCurrentTask(videoId: String?): Boolean {
        // Without a login no task is picked, so the caller sets noTask and cancels the timer.
        if (!mine().isLogin) {
            return false
        }
        // Once a task is held and findTask is true, later calls for the same videoId keep it; a
        // new videoId drops it and looks up its own task.
        if (currentTask != null && findTask.value == true) {
            if (currentVideoId == videoId) return true
            currentTask = null
        }
        currentVideoId = videoId ?: ""
        val localTask = SingleVideoTaskManager.getLocalSingleVideoTaskById(currentVideoId)
        var taskDatas = SingleVideoTaskManager.getSingleVideoTaskDatas()
        LOG.D(TAG, "videoStartPlay_currentVideoId :" + currentVideoId + ", currentTask :" + localTask + ", taskDatas: " + taskDatas);
        // Stored task data that has no entry for this video means there is nothing to time. When
        // no data is stored at all, the lookup still returns true, and noTask stays false.
        if (taskDatas != null && localTask == null) {
            return false
        }
        LOG.D(
            TAG,
            "taskWatchedTime : " + localTask?.watchedTime + ", taskTime :" + localTask?.taskTime
        )
        // A task already completed is dropped so that it is not timed or rewarded again.
        if (localTask != null && localTask.watchedTime >= localTask.taskTime) {
            currentTask = null
            return false;
        }
        // Time already counted by a running timer is credited here. For example, a count of 30
        // ticks and a stored watchedTime of 100 give 130.
        if (localTask != null) {
            findTask.postValue(true)
            currentTask = localTask
            // 设置已播放时长
            localTask.watchedTime = localTask.watchedTime + currentVideoDuration.toInt()
        }
        return true
    }

    fun videoStartPlay(
        lifecycleOwner: LifecycleOwner,
        videoId: String?,
        videoTask: SingleVideoTaskBean? = null
    ) {
        LOG.D(TAG, "noTask : " + noTask);
        if (noTask) {
            return
        }
        if (!mine().isLogin ) {
            return;
        }
        // With no currentTask this compares -1 with 0 and lets the timer start. It stops only when
        // a held task has already been completed.
        if ((currentTask?.watchedTime ?: -1L) >= (currentTask?.taskTime ?: 0)) {
            return
        }

        //开始计时，每秒走一次
        startLoop(0, -1, lifecycleOwner)
    }

    private fun startLoop(initial: Long, total: Long = -1, lifecycleOwner: LifecycleOwner, period: Long = 1) {
        // Only one Interval exists at a time. A paused one is resumed, not rebuilt, so its tick
        // count keeps running across pauses.
        if (interval == null) {
            interval = Interval(total, period, TimeUnit.SECONDS, initial).onlyResumed(lifecycleOwner)
            interval?.subscribe { intervalTime: Long ->
                currentVideoDuration = intervalTime
                LOG.D(
                    TAG,
                    "currentVideoDuration : " + currentVideoDuration + ", currentTask : " + currentTask.toString()
                )
                currentTask?.let { task ->
                    task.watchedTime += 1
                    LOG.D(
                        TAG,
                        "task.watchedTime : " + task.watchedTime + ", task.taskTime : " + task.taskTime
                    )
                    // When the goal is reached, watchedTime is clamped to taskTime and the timer
                    // is discarded, so the next videoStartPlay builds a fresh Interval. Progress
                    // is saved on every tick either way.
                    if (task.watchedTime >= task.taskTime) {
                        taskFinish.value =  Pair(task.taskTime,task.taskCoinNum);
                        task.watchedTime = task.taskTime.toLong();
                        interval?.cancel()
                        interval = null
                        SingleVideoTaskManager.saveSingleVideoTaskData(task);
                    } else {
                        SingleVideoTaskManager.saveSingleVideoTaskData(task);
                    }
                }

            }?.finish { _: Long -> };
            interval?.start();
        } else {
            interval?.resume();
        }
    }

    /**
     * Pausing keeps the Interval, and startLoop resumes it later.
     */
    fun videoStopPlay() {
        if (interval  != null) {
            interval?.pause();
        }
    }

    /**
     * Returns (-1, -1) when there is no task, when taskTime is zero, or when the task is done.
     * Otherwise it returns the remaining minutes, rounded up, and the coin count.
     */
    fun isNeedStayDialog(): Pair<Int?, Int?> {
        val watchedTime = currentTask?.watchedTime?: -1L
        val taskTime = currentTask?.taskTime?:0
        if (watchedTime == -1L || taskTime == 0) {
            return Pair(-1, -1)
        }
        // With taskTime 300 and watchedTime 200, 100 / 60 rounds up to 2 minutes.
        return if (watchedTime < taskTime) Pair(
            ceil((taskTime - watchedTime) / 60f).toInt(),
            currentTask?.taskCoinNum
        ) else Pair(-1, -1)
    }

    fun getTaskInfo(): SpannableString? {
        if (findTask.value == true && currentTask != null) {
            // taskTime is in seconds and is rounded up to whole minutes; for example, 150 seconds
            // gives 3.
            val taskString = SpannableString(
                String.format(
                    "看%s分钟可领%s金币",
                    ceil((currentTask?.taskTime ?: 0) / 60f).toInt(),
                    currentTask?.taskCoinNum
                )
            )
            // Finds the index of the '领' character, which comes just before the coin value.
            var start = 0
            while (start < taskString.length) {
                if (taskString[start] == '领') {
                    break
                }
                start++
            }
            // Colors the text from after '领' up to the last two characters, which covers the
            // inserted taskCoinNum.
            taskString.setSpan(
                ForegroundColorSpan(Color.parseColor("#FFD400")), start + 1,
                taskString.length - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            return taskString
        }
        return null
    }
}
