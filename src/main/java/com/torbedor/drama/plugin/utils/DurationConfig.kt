/*
 * Persists small settings, mostly in the duration_config store, through editors and preference
 * readers obtained from KVStorage. Each setter puts one typed value on a fresh editor and passes
 * it to doCommit. Each getter reads through obtainSP and returns the caller's default when the key
 * is absent. Overloads that take configName reach other named stores in the same way.
 */
package com.torbedor.drama.plugin.utils

import android.content.SharedPreferences

import com.torbedor.mmkvstore.IKVStorageExecutor
import com.torbedor.mmkvstore.KVStorage
import com.torbedor.utils.LOG

import kotlin.jvm.JvmStatic

object DurationConfig : KVStorage() {
    /**
     * setPrivacyRejectTime and getPrivacyRejectTime take the key as a parameter rather than using
     * this constant.
     */
    const val KEY_PRIVACY_REJECT_TIME = "key_privacy_reject_time"   //取消隐私授权的时间戳
    private const val MMKV_CONFIG_NAME = "duration_config"

    /**
     * 追加发送的配置
     */
    @JvmStatic
    fun setDeliveryDataConfig(key: String, value: String) {
        doCommit(obtainEditor(MMKV_CONFIG_NAME).putString(key, value))
    }

    @JvmStatic
    fun getDeliveryDataConfig(key: String, defValue: String = ""): String? {
        return obtainSP(MMKV_CONFIG_NAME).getString(key, defValue)
    }

    /**
     * 取消隐私授权的时间戳
     */
    @JvmStatic
    fun setPrivacyRejectTime(key: String, value: Long) {
        LOG.d("setPrivacyRejectTime $value")
        doCommit(obtainEditor(MMKV_CONFIG_NAME).putLong(key, value))
    }

    @JvmStatic
    fun getPrivacyRejectTime(key: String, defValue: Long = 0L): Long {
        // The store is read twice: once for the log line and once for the returned value.
        LOG.d("getPrivacyRejectTime ${obtainSP(MMKV_CONFIG_NAME).getLong(key, defValue)}")
        return obtainSP(MMKV_CONFIG_NAME).getLong(key, defValue)
    }

    @JvmStatic
    fun setBoolean(key: String, value: Boolean) {
        doCommit(obtainEditor(MMKV_CONFIG_NAME).putBoolean(key, value))
    }

    @JvmStatic
    fun getBoolean(key: String, value: Boolean): Boolean = obtainSP(MMKV_CONFIG_NAME).getBoolean(key, value)

    @JvmStatic
    fun setInt(key: String, value: Int) {
        doCommit(obtainEditor(MMKV_CONFIG_NAME).putInt(key, value))
    }

    @JvmStatic
    fun getInt(key: String, value: Int): Int = obtainSP(MMKV_CONFIG_NAME).getInt(key, value)

    @JvmStatic
    fun setLong(key: String, value: Long) {
        doCommit(obtainEditor(MMKV_CONFIG_NAME).putLong(key, value))
    }

    @JvmStatic
    fun getLong(key: String, value: Long): Long = obtainSP(MMKV_CONFIG_NAME).getLong(key, value)

    @JvmStatic
    fun setFloat(key: String, value: Float) {
        doCommit(obtainEditor(MMKV_CONFIG_NAME).putFloat(key, value))
    }

    @JvmStatic
    fun getFloat(key: String, value: Float): Float = obtainSP(MMKV_CONFIG_NAME).getFloat(key, value)

    @JvmStatic
    fun setString(key: String, value: String?) {
        doCommit(obtainEditor(MMKV_CONFIG_NAME).putString(key, value))
    }

    @JvmStatic
    fun setString(configName: String, key: String, value: String?) {
        doCommit(obtainEditor(configName).putString(key, value))
    }

    @JvmStatic
    fun getString(key: String, value: String?): String? = obtainSP(MMKV_CONFIG_NAME).getString(key, value)

    @JvmStatic
    fun getString(configName: String, key: String, value: String?): String? = obtainSP(configName).getString(key, value)

    @JvmStatic
    fun getAll(): Map<String, *>? = obtainSP(MMKV_CONFIG_NAME).all

    fun allKeys(): Array<String>? {
        if(obtainSP(MMKV_CONFIG_NAME) is IKVStorageExecutor) {
            val preferences: SharedPreferences = obtainSP(MMKV_CONFIG_NAME)
            return (preferences as IKVStorageExecutor).allKeys("")
        }
        return null
    }

    @JvmStatic
    fun remove(key: String) {
        // Removal goes through the same doCommit path as the setters, so it is applied like any
        // other write.
        doCommit(obtainEditor(MMKV_CONFIG_NAME).remove(key))
    }
}
