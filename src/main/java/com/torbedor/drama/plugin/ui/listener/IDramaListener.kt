/*
 * Callback that receives introduce data, which may be null, to display.
 */
package com.torbedor.drama.plugin.ui.listener

import com.torbedor.tv.bean.IntroduceBean

interface IDramaListener {
    fun setData(resultBean: IntroduceBean?)
}
