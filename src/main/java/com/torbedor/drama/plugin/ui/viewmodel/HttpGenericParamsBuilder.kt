/*
 * Applies the optional parameter map and the method to a request builder.
 */
package com.torbedor.drama.plugin.ui.viewmodel

import com.torbedor.app.net.api.IHttpBuilder
import com.torbedor.app.net.api.Method

class HttpGenericParamsBuilder(
    private val params: Map<String, String>?,
    private val method: Method
) : (IHttpBuilder) -> Unit {

    override fun invoke(httpGeneric: IHttpBuilder) {
        // A null map leaves the builder's existing params untouched instead of clearing them.
        params?.apply {
            httpGeneric.params = this
        }
        httpGeneric.method = method
    }
}
