/*
 * Sets the builder's URL, then runs the wrapped lambda, which may still override it.
 */
package com.torbedor.drama.plugin.ui.viewmodel

import com.torbedor.app.net.api.IHttpBuilder

class ChannelFetchUrlBuilder(
    private val url: String,
    private val builder: (IHttpBuilder) -> Unit
) : (IHttpBuilder) -> Unit {
    override fun invoke(fetch: IHttpBuilder) {
        fetch.url = url
        builder(fetch)
    }
}
