package com.torbedor.tv.viewModel

import com.torbedor.app.net.api.GenericResult
import com.torbedor.tv.bean.IntroduceBean

internal class HotDramResultHandler<T>(private val thisApply: Result<T>, private val vm:HotDramVM) {
    fun handle(){
        (thisApply.getOrNull() as GenericResult<*>?)?.let { result ->
            vm.introduce.value =  (result.body as IntroduceBean?)
        }

        // On failure introduce is cleared, so observers get null.
        thisApply.exceptionOrNull()?.let { ex->
            vm.introduce.value = null
        }

    }
}
