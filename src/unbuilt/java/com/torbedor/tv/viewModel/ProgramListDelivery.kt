/*
 * Forwards a list result to the model's listener; on failure it instead clears the model's data
 * value and the listener's list.
 */
package com.torbedor.tv.viewModel

import com.torbedor.drama.plugin.ui.listener.IProgramListener
import com.torbedor.tv.bean.IntroduceBean

class ProgramListDelivery(
    private val result: Result<ArrayList<ProgramBean<IntroduceBean>?>?>,
    private val model: ProgramModel
) {


    fun deliver() {
        // A failed Result yields null here, so only a successful non-null list reaches the
        // listener.
        val repoResult = if (result.isFailure) null else result.getOrNull()
        if (repoResult != null) {
            try {
                model.listener?.setListData(repoResult)
            } catch (e: Throwable) {
            }
        }
        // On failure, clear both the live data and the listener's list
        if (result.exceptionOrNull() != null) {
            model.data.value = null
            model.listener?.setListData(null)
        }
    }

}
