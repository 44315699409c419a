/*
 * Holds one premium item's nullable fields plus mutable local_ fields, including a back-reference
 * to its PremiumBlockBean.
 */
package com.torbedor.drama.plugin.bean

data class PremiumItemBean(
    val id: String?,
    val name: String?,
    val description: String?,
    val recommend: String?,
    val cover: String?,
    val hor_cover: String?,
    val series_number: String?,
    val current_count: String?,
    val work_state: String?,
    var local_type: Int?,
    var local_isHistory: Boolean? = false,
    var local_gold_amount: String? = null,
    var local_gold_type: String? = null,
    var local_parent: PremiumBlockBean? = null,
    var local_isFirst: Boolean = false
) {

    /**
     * Returns cover unless null or empty; otherwise hor_cover, possibly null.
     */
    fun getImgH(): String? {
        return if (cover != null && cover.isNotEmpty()) cover else hor_cover
    }

    /**
     * Prefers hor_cover, falling back to cover when it is null or empty.
     */
    fun getImgV(): String? {
        return if (hor_cover != null && hor_cover.isNotEmpty()) hor_cover else cover
    }
}
