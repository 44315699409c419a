/*
 * Runs a suspend block in viewModelScope, passes any thrown Exception to error, and then calls
 * complete either way.
 */
package com.torbedor.drama.plugin.ui.viewmodel

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

fun BaseViewModel.launchWithHandlers(
    block: suspend () -> Unit,
    error: suspend (Throwable) -> Unit,
    complete: suspend () -> Unit
) {
    // Throwables that are not Exceptions skip error but still reach complete.
    viewModelScope.launch {
        try {
            block()
        } catch (e: Exception) {
            //当前异常信息 e
            //代表进入 block代码块中 出现异常时立马终止请求
            error.invoke(e)
        } finally {
            //请求结束
            complete.invoke()
        }
    }
}
