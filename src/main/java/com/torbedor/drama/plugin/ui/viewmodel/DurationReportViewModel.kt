/*
 * Reports video watch time to the reading-duration endpoint and fetches a user's totals. report
 * builds today's entry and merges in every backlogged entry from DurationConfig. It caches the new
 * entry under the current timestamp, then posts the batch on the IO dispatcher. It deletes the
 * sent keys only when the server answers code "0". Both calls get the user name from the account
 * provider.
 */
package com.torbedor.drama.plugin.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.torbedor.app.account.api.IAccount
import com.torbedor.app.net.api.Method
import com.torbedor.app.net.api.http
import com.torbedor.drama.plugin.coinTask.bean.BaseResult
import com.torbedor.drama.plugin.coinTask.bean.SubTaskList
import com.torbedor.drama.plugin.utils.DurationConfig
import com.torbedor.modulep.router.PluginRouterClient
import com.torbedor.router.api.Router
import com.torbedor.utils.LOG
import com.torbedor.utils.Util
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

class DurationReportViewModel : BaseViewModel() {
    val TASK_JSON_TYPE = "type"
    val TASK_JSON_D1 = "d1"
    val TASK_JSON_BID = "bid"
    val TASK_JSON_FORMAT = "format"
    val TASK_JSON_TIME = "time"
    val TASK_JSON_BOOK_ID = "book_id"
    val TASK_JSON_SECOND = "second"
    val TASK_JSON_RES_TYPE = "res_type"
    val TASK_JSON_DATE = "date"
    val taskFinish = MutableLiveData<SubTaskList>()

    /**
     * Read once when the view model is built; both endpoint URLs are built from this host path.
     */
    val BASE_URL = http().getHostPath()

    var TASK = BASE_URL + "/reading/duration/report"

    fun report(bid: String, time: Long) {
        val param = HashMap<String, String>()
        val timeJSON = JSONObject()
        //更新日期
        val date = Util.getTimeFormatStr(Date(), "yyyy-MM-dd")
        timeJSON.put(TASK_JSON_BOOK_ID,  bid)
        timeJSON.put(TASK_JSON_DATE, date)
        timeJSON.put(TASK_JSON_RES_TYPE, "watch")
        // time arrives in milliseconds and integer division truncates, so 90500 ms is reported as
        // 90 seconds.
        timeJSON.put(TASK_JSON_SECOND, time / 1000)
        
        val dataArray = JSONArray()
        // JSON的key数组，用于上报后删除SP中的数据
        val keys = ArrayList<String>()
        // This one value is both the storage key for the new entry and the request's timestamp
        // parameter.
        val timestamp = System.currentTimeMillis()
        
        // 添加当前数据
        keys.add("$timestamp")
        dataArray.put(timeJSON)

        LOG.D("时长","开始上报 $param")
        LOG.D("时长","开始上报 视频id：${bid} 时长  ${time}")

        // 从SP中读取积压的上报数据并加入JSON
        DurationConfig.allKeys()?.forEach { timestamp ->
            if (timestamp != null) {
                try {
                    // The lambda's timestamp is a stored key and shadows the outer one. An entry
                    // that fails to parse is logged and skipped, so its key is not collected.
                    val jsonStr = DurationConfig.getString(timestamp,"") as String
                    val json = JSONObject(jsonStr)
                    dataArray.put(json)
                    
                    keys.add(timestamp)
                } catch (e: Throwable) {
                    LOG.e(e)
                }
            }
        }
        
        // 将数据数组添加到参数中
        param["date_info"] = dataArray.toString()
        // 将时间戳和app_id添加到参数中
        param["timestamp"] = "$timestamp"
        // app_id is taken from the http module's p29 URL parameter.
        param["app_id"] = http().getUrlParam("p29")

        //添加用户名
        Router.getInstance()
        val loginRouter = PluginRouterClient.getProvider("pluginwebdiff_tv_player", "/main/account/account/") as IAccount
        val userName = loginRouter.getName()
        param["user_name"] = userName
        
        // 缓存当前数据到本地
        DurationConfig.setString("$timestamp", timeJSON.toString())
        LOG.D("时长","开始上报 $dataArray")
        
        // The new entry is cached before launching, so if the request fails it stays in
        // DurationConfig and a later report call sends it with the backlog.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val itemType = ReportItemType().type
                val baseResult = TASK.http<BaseResult<String>>(itemType) {
                    method = Method.POST
                    setPostBody(param, "application/x-www-form-urlencoded")
                }.getOrNull()

                // A null result or any code other than "0" leaves every entry in storage for
                // retry.
                if (baseResult != null && "0" == baseResult.code) {
                    // 上报成功后，从本地移除已上报的数据
                    keys.forEach {
                        // Only keys gathered in this call are removed; entries stored meanwhile by
                        // another call survive.
                        DurationConfig.remove(it)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**查询用户观看信息*/
    fun getUser() {
        // 获取账号
        Router.getInstance()
        val loginRouter = PluginRouterClient.getProvider("pluginwebdiff_tv_player", "/main/account/account/") as IAccount
        val userName = loginRouter.getName()
        // 构建 URL
        val readTimeUrl = "$BASE_URL/reading/duration/user_total_info?user_name=$userName"
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val itemType = ReportItemType().type
                // 发起 GET 请求
                val result = readTimeUrl.http<BaseResult<String>>(itemType) {
                    method = Method.GET
                }.getOrNull()
            } catch (e: Exception) {
                e.printStackTrace() // 打印异常堆栈信息

            }
        }
    }

}
