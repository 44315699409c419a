// Stand-in for the host's LiveDataBus: process-wide named LiveData; an observer only gets values set after it subscribed.
package com.torbedor.utils.livedatabus

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

class LiveDataBus private constructor() {
    private val channels = HashMap<String, Channel<Any?>>()

    @Synchronized
    fun with(key: String): MutableLiveData<Any?> = channels.getOrPut(key) { Channel() }

    @Suppress("UNCHECKED_CAST")
    fun <T> with(key: String, type: Class<T>): MutableLiveData<T> = with(key) as MutableLiveData<T>

    private class Channel<T> : MutableLiveData<T>() {
        private var version = 0

        override fun setValue(value: T) {
            version++
            super.setValue(value)
        }

        override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
            val since = version
            super.observe(owner) { if (version > since) observer.onChanged(it) }
        }
    }

    companion object {
        private val INSTANCE = LiveDataBus()

        @JvmStatic
        fun get() = INSTANCE
    }
}
