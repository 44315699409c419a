/*
 * Requests one page of series for a tag on the IO dispatcher and publishes the result through
 * classifyList on the main thread. Observers get the series list, an empty list when the body has
 * none, or null after a failed request, which also shows a toast.
 */
package com.torbedor.tv.viewModel

import android.app.Application

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.torbedor.app.net.httpGeneric
import com.torbedor.drama.plugin.app.CONSTANT_CLASSIFY_PAGE_SIZE
import com.torbedor.drama.plugin.app.RqParam
import com.torbedor.drama.plugin.app.URL
import com.torbedor.modulep.base.BaseViewModel
import com.torbedor.tv.bean.ClassifyBean
import com.torbedor.tv.bean.Series
import com.torbedor.utils.ToastUtil

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

open class ClassifyVM(application: Application) : BaseViewModel(application) {
    open var classifyList: MutableLiveData<List<ClassifyBean>> = MutableLiveData()

    fun loadClassify(page: Int, tagId: String?) {
        viewModelScope.launch(Dispatchers.IO) {
            httpGeneric<Series>(URL.URL_CLASSIFY) {
                // The page size is always CONSTANT_CLASSIFY_PAGE_SIZE, and a null tagId is still
                // put into the map.
                setParams(
                    mutableMapOf(
                        RqParam.CONTENT_TAG_ID to tagId,
                        RqParam.CURRENT_PAGE to page.toString(),
                        RqParam.PAGE_SIZE to CONSTANT_CLASSIFY_PAGE_SIZE.toString()
                    )
                )
            }.apply {
                // 回到主线程分发结果
                withContext(Dispatchers.Main) {
                    getOrNull()?.let { models ->
                        if (models.body?.series_list.isNullOrEmpty().not()) {
                            // The code already runs on Main here, so value is set directly.
                            classifyList.value = models.body?.series_list
                        } else {
                            classifyList.postValue(arrayListOf())
                        }
                    }
                    exceptionOrNull()?.run {
                        ToastUtil.showShort("加载失败")
                        // Null, unlike the empty list, lets observers tell a failed request from a
                        // page with no series.
                        classifyList.postValue(null)
                    }
                }
            }
        }
    }

}
