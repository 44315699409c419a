package com.torbedor.drama.plugin.bean

//精选内容集合
data class PremiumBlockBean(
    val id: String?,
    val resource_type: String?,//billboard 投放内容 ad 投放的广告
    val component_type: String?,//模块类型 a-a模块
    val title: String?,
    val desc: String?,
    val show_more: Boolean?,//是否可以点击更多跳转 true 可以 false 文案即可
    val content_type: Int?,//跳转内容 1 频道
    val is_history_show: Boolean?,//是否给一个历史记录 true 给一个加入历史记录
    val show_info: String?,//广告代码
    val tv_shows: List<PremiumItemBean>?
) {
    /**
     * Null or unknown resource_type maps to 0, the same as "ad"; only "billboard" gives 1.
     */
    val itemType: Int
        get() = when (resource_type) {
            "ad" -> 0
            "billboard" -> 1
            else -> 0// 未知
        }
}
