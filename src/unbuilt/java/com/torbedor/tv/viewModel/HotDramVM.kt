/*
 * Holds one IntroduceBean in LiveData for a series: loadDetail either publishes a fixed bean at
 * once or starts a background request that is handed the series id and this ViewModel.
 */
package com.torbedor.tv.viewModel

import android.text.TextUtils

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.torbedor.tv.bean.IntroduceBean
import com.torbedor.tv.bean.Tag

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class HotDramVM : ViewModel() {
    var   introduce =  MutableLiveData<IntroduceBean>()
    fun loadDetail(seriesId: String?) {
        if(TextUtils.isEmpty(seriesId)){
            // A null or empty id never reaches the request, and the bean is set synchronously, so
            // this call must come from the main thread.
            introduce.value =  IntroduceBean("","变形金刚3","这本书非常好看，这本书非常好看，这本书非常好看这本书非常好看这本书非常好看这本书非常好看这本书非常好看这本书非常好看这本书非常好看这本书非常好看哈哈哈哈哈哈哈哈哈哈哈","我是推荐","",100,30,0,6f,"",arrayListOf(Tag("1","青春校园")))
            return
        }
        // viewModelScope ties the IO coroutine to this ViewModel, so it is cancelled when the
        // ViewModel is cleared.
        viewModelScope.launch(Dispatchers.IO) {
            loadDetailRequest(seriesId, this@HotDramVM)
        }
    }

}
