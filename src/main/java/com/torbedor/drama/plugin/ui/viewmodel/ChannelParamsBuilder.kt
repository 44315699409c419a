/*
 * Supplies query parameters for a paged channel list request, always sending page, the view
 * model's KEY and feed_only set to 1.
 */
package com.torbedor.drama.plugin.ui.viewmodel

import com.torbedor.app.net.api.IHttpBuilder
import kotlin.collections.mutableMapOf

internal class ChannelParamsBuilder(private val start: Int?, private val current: Int?,
                           private val page: Int, private val vm: ChannelListVM) : (IHttpBuilder) -> Unit {

    override fun invoke(httpGeneric: IHttpBuilder) {
        // Both cursors are sent only when both are non-null and at least zero. For example,
        // start=0 and current=5 adds them, while start=-1 or a null current falls back to the map
        // without cursors.
        if (start != null && start >= 0 && current != null && current >= 0) {
            httpGeneric.setParams(
                mutableMapOf(
                    "page" to page.toString(),
                    "key" to vm.KEY,
                    "start_cursor" to "$start",
                    "current_cursor" to "$current",
                    "feed_only" to "1"
                )
            )
        } else {
            httpGeneric.setParams(
                mutableMapOf(
                    "page" to "${page}",
                    "key" to vm.KEY,
                    "feed_only" to "1"))
        }
    }
}
