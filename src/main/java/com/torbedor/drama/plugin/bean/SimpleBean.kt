/*
 * Pairs a mutable integer id with a mutable text string.
 */
package com.torbedor.drama.plugin.bean

data class SimpleBean(
    var id: Int,
    var text: String
) {
}
