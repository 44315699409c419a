/*
 * Pairs a nullable list of PremiumBlockBean blocks with page info.
 */
package com.torbedor.drama.plugin.bean

data class PremiumResultBean(
    val list: MutableList<PremiumBlockBean>?,
    val page_info: PageInfoBean?
) {
}
