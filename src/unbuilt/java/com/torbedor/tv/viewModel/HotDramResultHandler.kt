/*
 * Publishes a fetch result to the view model's introduce value: on success the GenericResult body
 * is cast to IntroduceBean, and on failure the value is set to null.
 */
package com.torbedor.tv.viewModel

import com.torbedor.app.net.api.GenericResult
import com.torbedor.tv.bean.IntroduceBean

internal class HotDramResultHandler<T>(private val fetchResult: Result<T>, private val vm:HotDramVM) {
    /**
     * A successful result holding null runs neither branch, so introduce keeps its previous value.
     */
    fun handle(){
        (fetchResult.getOrNull() as GenericResult<*>?)?.let { result ->
            vm.introduce.value =  (result.body as IntroduceBean?)
        }

        // On failure introduce is cleared, so observers get null.
        fetchResult.exceptionOrNull()?.let { ex->
            vm.introduce.value = null
        }

    }
}
