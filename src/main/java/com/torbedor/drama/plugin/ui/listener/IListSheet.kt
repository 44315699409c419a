/*
 * Supplies a list sheet's items and reports whether the given page has more to load.
 */
package com.torbedor.drama.plugin.ui.listener

interface IListSheet<B> {
    fun getData(): MutableList<B?>?
    fun hasMore(page: Int): Boolean
}
