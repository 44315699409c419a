package com.torbedor.tv.viewModel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.torbedor.app.net.api.httpGeneric
import com.torbedor.drama.plugin.app.RqParam
import com.torbedor.drama.plugin.app.URL
import com.torbedor.drama.plugin.ui.listener.IDramaListener
import com.torbedor.modulep.base.BaseViewModel
import com.torbedor.tv.bean.IntroduceBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DramaViewModel(application: Application):BaseViewModel(application) {

    var listener: IDramaListener? = null
    var dramaLiveData = MutableLiveData<IntroduceBean>()

    fun loadDrama(seriesId:String?){
        viewModelScope.launch(Dispatchers.IO) {
            URL.URL_DRAMA_INFO.httpGeneric<IntroduceBean> {
                setParams(mutableMapOf(RqParam.SERIES_ID to seriesId))
            }.apply {
                // deliver the result on the main thread
                withContext(Dispatchers.Main) {
                    // The listener gets the body before dramaLiveData does, so it sees the result
                    // ahead of any LiveData observer.
                    onSuccess {
                        listener?.setData(it.body)
                        dramaLiveData.value = it.body
                    }
                    onFailure {
                        // A failed request posts null to observers and the listener alike.
                        dramaLiveData.value = null
                        listener?.setData(null)
                    }
                }
            }
        }
    }

    /**
     * Only one listener is held, and a later call replaces the earlier one.
     */
    fun addListener(listener: IDramaListener){
        this.listener = listener
    }

}
