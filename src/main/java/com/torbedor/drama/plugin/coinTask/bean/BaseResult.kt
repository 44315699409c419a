/*
 * Wraps an API response body with its message and code, where code "0" marks success.
 */
package com.torbedor.drama.plugin.coinTask.bean

/**
 * 接口结果结构
 */
data class BaseResult<T>(
    val body: T?,
    val msg: String?,
    val code: String?
) {
    fun isSuccess(): Boolean {
        return code == "0"
    }

    fun hasData(): Boolean {
        if (!isSuccess()) return false
        if (body == null) return false
        // A successful response whose body is an empty list counts as having no data.
        if (body is List<*> && body.isEmpty()) return false
        return true
    }
}
