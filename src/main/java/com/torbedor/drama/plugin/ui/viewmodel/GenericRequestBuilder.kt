/*
 * Applies optional parameters and an HTTP method to a request builder. A null map leaves the
 * parameters untouched, while the method is always set.
 */
package com.torbedor.drama.plugin.ui.viewmodel

import com.torbedor.app.net.api.IHttpBuilder
import com.torbedor.app.net.api.Method

class GenericRequestBuilder(private val params: Map<String, String>?, private val method: Method) : (IHttpBuilder) -> Unit {
    override fun invoke(httpGeneric: IHttpBuilder) {
        params?.let {
            httpGeneric.setParams(it)
        }
        httpGeneric.setMethod(method)
    }
}
