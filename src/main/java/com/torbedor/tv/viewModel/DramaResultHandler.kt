/*
 * On success, passes the IntroduceBean body to the optional listener and then to dramaLiveData; on
 * failure, sends null to both in reverse order, setting value directly, so this runs on the main
 * thread.
 */
package com.torbedor.tv.viewModel

import com.torbedor.app.net.api.GenericResult
import com.torbedor.tv.bean.IntroduceBean

internal class DramaResultHandler<T>(private val fetchResult: Result<T>, private val model: DramaViewModel) {
    fun handle(){
        (fetchResult.getOrNull() as GenericResult<*>?)?.let { result ->
            model.listener?.setData(result.body as IntroduceBean?)
            model.dramaLiveData.value = (result.body as IntroduceBean?)
        }

        fetchResult.exceptionOrNull()?.let { ex->
            model.dramaLiveData.value = null
            model.listener?.setData(null)
        }

    }
}
