/*
 * Click callback that receives a non-null simple bean.
 */
package com.torbedor.drama.plugin.ui.listener

import com.torbedor.drama.plugin.bean.SimpleBean

interface ISimple {
    fun onClick(bean: SimpleBean)
}
