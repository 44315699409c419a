/*
 * Fetches a series' episode list off the main thread and hands it to the registered listener on
 * the main thread. The order-id string is built from the bean's current_count, sent with the
 * series id, and the response body is wrapped in a one-element list. Request errors surface
 * through the Result's onFailure branch, which clears data and passes null to the listener.
 */
package com.torbedor.tv.viewModel

import androidx.lifecycle.MutableLiveData
import com.torbedor.app.net.api.httpGeneric
import com.torbedor.drama.plugin.app.RqParam
import com.torbedor.drama.plugin.app.URL
import com.torbedor.drama.plugin.ui.listener.IProgramListener
import com.torbedor.tv.bean.IntroduceBean
import com.torbedor.tv.bean.ProgramResultBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ProgramModel() {

    /**
     * Set by addListener; while null, results are dropped.
     */
    var listener: IProgramListener? = null
    //节目剧集存储
    var data = MutableLiveData<ProgramResultBean>()

    fun loadProgram(bean: IntroduceBean) {
        try {
            GlobalScope.launch(Dispatchers.IO) {
                runCatching {
                    // For example, a current_count of 3 gives "1,2,3", and a count of 0 or less
                    // gives no ids.
                    val orderIds = (1..bean.current_count).joinToString(",")
                    val program = URL.URL_DRAMA_PROGRAM.httpGeneric<ProgramResultBean> {
                        setParams(
                            mutableMapOf(
                                RqParam.SERIES_ID to bean.id,
                                RqParam.PROGRAM_ORDER_IDS to orderIds
                            )
                        )
                    }
                    // getOrThrow rethrows a failed request so runCatching yields a failure and
                    // onFailure runs.
                    arrayListOf(program.getOrThrow().body)
                }.apply {
                    // deliver the result on the main thread
                    withContext(Dispatchers.Main) {
                        onSuccess {
                            try {
                                // An exception thrown by the listener is caught here, so it does
                                // not reach the coroutine.
                                listener?.setListData(it)
                            } catch (e: Throwable) {
                            }
                        }
                        onFailure {
                            data.value = null
                            listener?.setListData(null)
                        }
                    }
                }
            }

        } catch (e: Throwable) {
            // Reached only if launching itself throws; request errors go through onFailure.
            data.value = null
            listener?.setListData(null)
        }
    }

    fun addListener(listener: IProgramListener){
        this.listener = listener
    }
}
