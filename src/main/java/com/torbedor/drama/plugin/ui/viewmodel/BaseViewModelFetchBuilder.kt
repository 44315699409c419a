/*
 * Configures a request by setting the fixed URL first and then running the caller's block, which
 * can therefore override that URL.
 */
package com.torbedor.drama.plugin.ui.viewmodel

import com.torbedor.app.net.api.IHttpBuilder

class BaseViewModelFetchBuilder(private val url: String, private val builder: IHttpBuilder.() -> Unit) : (IHttpBuilder) -> Unit {

    override fun invoke(fetch: IHttpBuilder) {
        fetch.setUrl(url)
        builder(fetch)
    }
}
