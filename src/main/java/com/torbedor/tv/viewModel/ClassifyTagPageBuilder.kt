/*
 * Replaces the request's params with a new map holding the tag id, the page number as text and the
 * constant page size, so params set earlier on the builder are replaced.
 */
package com.torbedor.tv.viewModel

import com.torbedor.app.net.api.IHttpBuilder
import com.torbedor.drama.plugin.app.CONSTANT_CLASSIFY_PAGE_SIZE
import com.torbedor.drama.plugin.app.RqParam

internal class ClassifyTagPageBuilder(private val tagId:String,private val page:Int):Function1<IHttpBuilder,Unit> {
    override fun invoke(httpGeneric: IHttpBuilder) {
        httpGeneric.params = mutableMapOf<String, String?>().also {
            it[RqParam.CONTENT_TAG_ID] = tagId
            it[RqParam.CURRENT_PAGE] = page.toString()
            it[RqParam.PAGE_SIZE] = CONSTANT_CLASSIFY_PAGE_SIZE.toString()
        }
    }
}
