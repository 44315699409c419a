/*
 * Fetches the task list for one fixed activity id on the IO dispatcher, then on Main copies each
 * task whose sub_type is "video_pop" into the shared adData and persists it through
 * VideoTaskKVStorage. The companion returns the instance scoped to a VideoActivity, taken from the
 * given context or the top of the activity stack.
 */
package com.torbedor.drama.plugin.ui.viewmodel

import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.google.firebase.crashlytics.buildtools.reloc.com.google.common.reflect.TypeToken
import com.torbedor.app.net.api.http
import com.torbedor.drama.plugin.coinTask.VideoTaskKVStorage
import com.torbedor.drama.plugin.coinTask.bean.AdData
import com.torbedor.drama.plugin.coinTask.bean.BaseResult
import com.torbedor.drama.plugin.coinTask.bean.VideoAgainAd
import com.torbedor.drama.plugin.ui.activity.VideoActivity
import com.torbedor.utils.ActivityStack
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class VideoAgainAdViewModel : BaseViewModel() {
    val adData = AdData()

    val BASE_URL: String =  http().getHostPath()
    private var GOLD: String = "$BASE_URL/task_api/task/list/by_act_ids"

    fun loadVideoAgainAD() {
        viewModelScope.launch(Dispatchers.IO) {
            // The anonymous TypeToken keeps the full generic type, so the response can be parsed
            // as BaseResult<VideoAgainAd> rather than a raw BaseResult.
            val t = object : TypeToken<BaseResult<VideoAgainAd>>() {}.type
            // Any network or parse exception becomes a failed Result, so getOrNull yields null and
            // nothing is saved.
            val gold = runCatching {
                GOLD.http<BaseResult<VideoAgainAd>>(t) {
                    params = mutableMapOf<String, Any>(
                        "act_ids" to "act_a0a1f9d9"
                    )
                }
            }
            withContext(Dispatchers.Main) {
                // A null anywhere in this chain skips the update entirely.
                gold.getOrNull()?.body?.act_a0a1f9d9?.task_list?.let { taskList ->
                    for (task in taskList) {
                        // When several tasks match, each overwrites the same adData and saves
                        // again, so the last match wins.
                        if ("video_pop" == task.sub_type) {
                            adData.taskId = (task.id)
                            adData.actionId = "act_a0a1f9d9"
                            adData.adPostion = task.ssp_act_id
                            adData.rewardLimitCount = task.reward_limit_count
                            adData.rewardedCount = task.rewarded_count
                            // A null or empty subtitle falls back to the built-in default text.
                            if (TextUtils.isEmpty(task.sub_title)) {
                                adData.subTitle = "再次观看广告可获更多奖励"
                            } else {
                                adData.subTitle = task.sub_title
                            }
                            VideoTaskKVStorage.saveVideoAgainAdData(adData)
                        }
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Returns null when neither the given context nor the top activity is a VideoActivity.
         */
        fun getViewModel(context: Context? = null): VideoAgainAdViewModel? {
            if (context is VideoActivity) {
                return ViewModelProvider(context)[VideoAgainAdViewModel::class.java]
            }
            val top = ActivityStack.getInstance().topActivity
            if (top is VideoActivity) {
                return ViewModelProvider(top)[VideoAgainAdViewModel::class.java]
            }
            return null
        }
    }
}
