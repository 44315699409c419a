/*
 * Holds the episode picker's list as LiveData, built from totalCount alone.
 */
package com.torbedor.drama.plugin.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.torbedor.tv.ChooseBean

class ChooseEpisodeVM : ViewModel() {

    var chooses: MutableLiveData<List<ChooseBean>> = MutableLiveData()

    var totalCount = 0

    fun loadChoose(page: Int) {
        val chooses = mutableListOf<ChooseBean>()
        // Numbers run from 1 to totalCount, so totalCount=3 posts three entries, and zero or less
        // posts an empty list.
        for (i in 1..totalCount) {
            chooses.add(ChooseBean(i, "", ""))
        }
        // LiveData requires value assignment on the main thread.
        this.chooses.value = chooses
    }

}
