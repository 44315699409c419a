package com.torbedor.tv.viewModel

import com.torbedor.app.net.api.IHttpBuilder

/**
 * Sets the request url, then applies the wrapped builder.
 */
class UrlRequestBuilder(
    private val url: String,
    private val builder: (IHttpBuilder) -> Unit
) :
    (IHttpBuilder) -> Unit {
    override fun invoke(fetch: IHttpBuilder) {
        fetch.url = this.url
        // This runs after the url is set, so the wrapped builder can still change it.
        this.builder.invoke(fetch)
    }

}
