/*
 * Static key-value accessors over a KVStorage store, mostly the one named "common_config". Each
 * setter gets an editor from obtainEditor, applies a single put or remove, and passes it to
 * doCommit. Each getter reads through obtainSP and returns the caller's default when the key is
 * missing. Only the configName overloads of setString and getString reach a different store.
 * @JvmStatic lets Java call every accessor as a static method.
 */
package com.torbedor.drama.plugin.utils

import com.torbedor.mmkvstore.KVStorage
import com.torbedor.utils.LOG

object CommonConfig : KVStorage() {
    private const val MMKV_CONFIG_NAME = "common_config"
    /**
     * No method here reads this constant; callers must pass it as the key to setPrivacyRejectTime
     * and getPrivacyRejectTime.
     */
    const val KEY_PRIVACY_REJECT_TIME = "key_privacy_reject_time" // 投放端 拒绝隐私政策时间点

    @JvmStatic
    fun setDeliveryDataConfig(key: String, value: String) {
        doCommit(obtainEditor(MMKV_CONFIG_NAME).putString(key, value))
    }

    @JvmStatic
    fun getDeliveryDataConfig(key: String, default: String = ""): String? {
        return obtainSP(MMKV_CONFIG_NAME).getString(key, default)
    }

    /**
     * 记录 隐私政策点击拒绝 时间节点
     * @param key
     * @param value 存储值
     */
    @JvmStatic
    fun setPrivacyRejectTime(key: String, value: Long) {
        LOG.d("setPrivacyRejectTime ${value}")
        // Writes the same way as setLong, but also logs the value.
        doCommit(obtainEditor(MMKV_CONFIG_NAME).putLong(key, value))
    }

    /**
     * 获取 记录 隐私政策点击拒绝 时间节点
     * @param key
     * @param defValue 默认值
     */
    @JvmStatic
    fun getPrivacyRejectTime(key: String, defValue: Long = 0): Long {
        // The log does its own read, separate from the read below that is returned.
        LOG.d("getPrivacyRejectTime ${obtainSP(MMKV_CONFIG_NAME).getLong(key, defValue)}")
        return obtainSP(MMKV_CONFIG_NAME).getLong(key, defValue)
    }

    @JvmStatic
    fun setBoolean(key: String, value: Boolean) {
        doCommit(obtainEditor(MMKV_CONFIG_NAME).putBoolean(key, value))
    }

    @JvmStatic
    fun getBoolean(key: String, defValue: Boolean): Boolean {
        return obtainSP(MMKV_CONFIG_NAME).getBoolean(key, defValue)
    }

    @JvmStatic
    fun setInt(key: String, value: Int) {
        doCommit(obtainEditor(MMKV_CONFIG_NAME).putInt(key, value))
    }

    @JvmStatic
    fun getInt(key: String, defValue: Int): Int {
        return obtainSP(MMKV_CONFIG_NAME).getInt(key, defValue)
    }

    @JvmStatic
    fun setLong(key: String, value: Long) {
        doCommit(obtainEditor(MMKV_CONFIG_NAME).putLong(key, value))
    }

    @JvmStatic
    fun getLong(key: String, defValue: Long): Long {
        return obtainSP(MMKV_CONFIG_NAME).getLong(key, defValue)
    }

    @JvmStatic
    fun setFloat(key: String, value: Float) {
        doCommit(obtainEditor(MMKV_CONFIG_NAME).putFloat(key, value))
    }

    @JvmStatic
    fun getFloat(key: String, defValue: Float): Float {
        return obtainSP(MMKV_CONFIG_NAME).getFloat(key, defValue)
    }

    /**
     * 默认配置项 存储String
     */
    @JvmStatic
    fun setString(key: String, value: String?) {
        doCommit(obtainEditor(MMKV_CONFIG_NAME).putString(key, value))
    }

    /**
     * 存储String
     * @param configName 配置名称
     */
    @JvmStatic
    fun setString(configName: String, key: String, value: String?) {
        // Writes to the store named configName instead of common_config, so the value is only
        // visible through the getString overload that takes the same configName.
        doCommit(obtainEditor(configName).putString(key, value))
    }

    /**
     * 获取默认配置项 存储的String
     */
    @JvmStatic
    fun getString(key: String, defValue: String?): String? {
        return obtainSP(MMKV_CONFIG_NAME).getString(key, defValue)
    }

    /**
     * 获取指定配置项 存储的String
     * @param configName 配置名称
     */
    @JvmStatic
    fun getString(configName: String, key: String, defValue: String?): String? {
        return obtainSP(configName).getString(key, defValue)
    }

    @JvmStatic
    fun remove(key: String) {
        // Removes the key only from common_config, never from stores written through configName.
        doCommit(obtainEditor(MMKV_CONFIG_NAME).remove(key))
    }

}
