/*
 * Click callback that receives the chosen classify bean, which may be null.
 */
package com.torbedor.drama.plugin.ui.listener

import com.torbedor.tv.bean.ClassifyBean

interface IClassify {
    fun onClick(bean: ClassifyBean?)
}
