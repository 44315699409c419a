/*
 * Extends ClassifyVM with an introduce LiveData that loadHead fills from the IntroduceBean
 * parcelable in a Bundle, publishing null when the Bundle or that entry is missing; loadHead must
 * run on the main thread.
 */
package com.torbedor.tv.viewModel

import android.app.Application
import android.os.Bundle

import androidx.lifecycle.MutableLiveData

import com.torbedor.drama.plugin.app.LocalParam
import com.torbedor.tv.bean.IntroduceBean

class IntroduceVM(application: Application) :ClassifyVM(application) {
    var introduce = MutableLiveData<IntroduceBean?>()
    fun loadHead(arguments: Bundle?) {
        val bean = arguments?.getParcelable<IntroduceBean>(LocalParam.introduce)
        introduce.value = bean
    }


}
