/*
 * Assigns the fixed URL before delegating, so the wrapped configuration sees it and can replace
 * it.
 */
package com.torbedor.drama.plugin.ui.viewmodel

import com.torbedor.app.net.api.IHttpBuilder

class FetchUrlBuilder(
    private val url: String,
    private val builder: (IHttpBuilder) -> Unit
) : (IHttpBuilder) -> Unit {
    override fun invoke(fetch: IHttpBuilder) {
        fetch.url = url
        builder(fetch)
    }
}
