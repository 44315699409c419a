// Stand-in for the host's network API: the same request as `com.torbedor.app.net.api.httpGeneric`.
package com.torbedor.app.net

import com.torbedor.app.net.api.GenericResult
import com.torbedor.app.net.api.IHttpBuilder
import com.torbedor.app.net.api.httpGeneric as apiHttpGeneric

inline fun <reified T> httpGeneric(url: String, noinline block: IHttpBuilder.() -> Unit): Result<GenericResult<T>> =
    url.apiHttpGeneric(block)
