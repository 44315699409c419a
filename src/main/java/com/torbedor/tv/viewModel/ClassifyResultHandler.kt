/*
 * Routes a fetch Result into ClassifyVM.classifyList: a success with no series_list entries posts
 * an empty list, one with entries sets that list, and a failure shows a toast and posts null.
 */
package com.torbedor.tv.viewModel

import com.torbedor.app.net.api.GenericResult
import com.torbedor.tv.bean.Series
import com.torbedor.utils.ToastUtil

internal class ClassifyResultHandler<T>(private val fetchResult: Result<T>, private val vm:ClassifyVM) {
    fun handle(){
        (fetchResult.getOrNull() as GenericResult<*>?)?.let { result ->
            if((result.body as Series?)?.series_list.isNullOrEmpty()){
                vm.classifyList.postValue(arrayListOf())
            }else{
                // Assigning value directly needs the main thread, unlike the postValue calls in
                // the other branches.
                vm.classifyList.value = (result.body as Series?)?.series_list
            }
        }

        fetchResult.exceptionOrNull()?.let { ex->
            ToastUtil.showShort("加载失败")
            vm.classifyList.postValue(null)
        }
    }
}
