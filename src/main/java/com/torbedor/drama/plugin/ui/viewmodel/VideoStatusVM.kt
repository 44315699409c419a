/*
 * Holds LiveData shared across a VideoActivity: page selection, play status and a coin-float
 * status that starts at -2. The companion finds the activity-scoped instance from a given context,
 * or else from the top of the activity stack.
 */
package com.torbedor.drama.plugin.ui.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.torbedor.drama.plugin.ui.activity.VideoActivity
import com.torbedor.utils.ActivityStack

class VideoStatusVM : ViewModel() {

    val onPageSelected = MutableLiveData<Int?>()
    val videoPlayStatus = MutableLiveData<Boolean>()
    val showCoinFloat = MutableLiveData(-2)

    fun setCoinFloatStatus(status:Int){
        // postValue lets callers on any thread set the status; if several values are posted before
        // dispatch, only the last reaches observers.
        showCoinFloat.postValue(status)
    }

    companion object {
        /**
         * Prefers the passed context when it is a VideoActivity, otherwise the top activity of
         * ActivityStack; returns null when neither is one.
         */
        fun getVideoStatusVM(context: Context? = null): VideoStatusVM?{
            return if (context is VideoActivity)
                ViewModelProvider(context)[VideoStatusVM::class.java]
            else {
                val activity = ActivityStack.getInstance().topActivity
                if (activity is VideoActivity) {
                    return ViewModelProvider(activity)[VideoStatusVM::class.java]
                }
                null
            }
        }
    }
}
