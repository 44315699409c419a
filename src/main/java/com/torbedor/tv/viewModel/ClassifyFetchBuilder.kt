/*
 * Sets the request URL on the IHttpBuilder, then runs the wrapped configuration lambda, which can
 * still overwrite it.
 */
package com.torbedor.tv.viewModel

import com.torbedor.app.net.api.IHttpBuilder

class ClassifyFetchBuilder(private val url:String, private val builder:(IHttpBuilder)->Unit):Function1<IHttpBuilder,Unit> {
    override fun invoke(fetch: IHttpBuilder) {
        fetch.url = url
        builder.invoke(fetch)
    }
}
