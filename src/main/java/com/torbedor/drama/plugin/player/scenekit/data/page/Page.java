/*
 * Holds one page's items, index and total in final fields; the list is kept as passed, not copied.
 */
package com.torbedor.drama.plugin.player.scenekit.data.page;

import java.util.List;

public class Page<T> {
    public static final int TOTAL_INFINITY = -1;

    public final List<T> items;
    public final int index;
    public final int total;

    public Page(List<T> items, int index, int total) {
        this.items = items;
        this.index = index;
        this.total = total;
    }
}
