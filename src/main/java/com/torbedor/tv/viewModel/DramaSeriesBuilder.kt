/*
 * Replaces the request's params with a new map holding only the series id, so any params set
 * earlier are replaced.
 */
package com.torbedor.tv.viewModel

import com.torbedor.app.net.api.IHttpBuilder
import com.torbedor.drama.plugin.app.RqParam

internal class DramaSeriesBuilder(private val seriesId:String):Function1<IHttpBuilder,Unit> {
    override fun invoke(httpGeneric: IHttpBuilder) {
        httpGeneric.params = mutableMapOf<String, String?>().also {
            it[RqParam.SERIES_ID] = seriesId
        }
    }
}
