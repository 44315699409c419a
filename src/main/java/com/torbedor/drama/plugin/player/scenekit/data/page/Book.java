/*
 * A paging holder whose only state is its fixed page size.
 */
package com.torbedor.drama.plugin.player.scenekit.data.page;

public class Book<T> {
    public final int pageSize;

    public Book(int pageSize) {
        this.pageSize = pageSize;
    }
}
