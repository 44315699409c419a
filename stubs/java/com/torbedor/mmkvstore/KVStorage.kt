// Stand-in for the host's mmkvstore (KVStorage, IKVStorageExecutor): named stores over the app's SharedPreferences.
package com.torbedor.mmkvstore

import android.content.Context
import android.content.SharedPreferences
import com.torbedor.utils.ContextUtils

interface IKVStorageExecutor {
    fun allKeys(prefix: String): Array<String>?
}

abstract class KVStorage {
    fun obtainSP(name: String): SharedPreferences =
        Store(ContextUtils.getContext().getSharedPreferences(name, Context.MODE_PRIVATE))

    fun obtainEditor(name: String): SharedPreferences.Editor = obtainSP(name).edit()

    fun doCommit(editor: SharedPreferences.Editor) = editor.apply()

    private class Store(sp: SharedPreferences) : SharedPreferences by sp, IKVStorageExecutor {
        override fun allKeys(prefix: String) = all.keys.filter { it.startsWith(prefix) }.toTypedArray()
    }
}
