/*
 * Sets the stored URL on the builder, then applies the caller's block, so anything the block sets
 * wins.
 */
package com.torbedor.drama.plugin.ui.viewmodel

import com.torbedor.app.net.api.IHttpBuilder

class ChannelListFetchBuilder(private val url: String, private val builder: IHttpBuilder.() -> Unit) : (IHttpBuilder) -> Unit {

    override fun invoke(fetch: IHttpBuilder) {
        fetch.setUrl(url)
        builder(fetch)
    }
}
