/*
 * Loads a page of the frequency list and publishes the parsed result through LiveData. getData
 * builds a request from the list URL and paging parameters on the IO dispatcher, then reads the
 * response inside launchWithHandlers and posts it only when it is non-null.
 */
package com.torbedor.drama.plugin.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.torbedor.app.host.api.host
import com.torbedor.app.net.api.http
import com.torbedor.drama.plugin.bean.PremiumResultBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ChannelListVM : BaseViewModel() {
    val BASE_URL = http().getHostPath()

    val API_HOME_LIST = "$BASE_URL/bookstore/frequency_list"

    /**
     * Recomputed on every read, so it follows the current host DG value.
     */
    val KEY: String
        get() = if (host().DG == 3) {
            "channel_49624097"
        } else {
            "channel_ce86e938"
        }

    val data: MutableLiveData<PremiumResultBean> by lazy {
        MutableLiveData<PremiumResultBean>()
    }

    fun getData(page: Int) {
        // Passes -1 for both start and current.
        getData(page, -1, -1)
    }

    fun getData(page: Int, start: Int?, current: Int?) {
        viewModelScope.launch(Dispatchers.IO) {
            val fetch:Fetch<PremiumResultBean>? = get<PremiumResultBean> {
                ChannelFetchUrlBuilder(API_HOME_LIST) {
                    ChannelParamsBuilder(start, current, page, this@ChannelListVM).invoke(it)
                }
            }
            // A null fetch posts nothing, and exceptions from data() go to the empty error
            // handler.
            fetch?.let {
                launchWithHandlers({
                    fetch.data()?.let {
                        data.postValue(it)
                    }
                }, {}, {})
            }
        }
    }
}
