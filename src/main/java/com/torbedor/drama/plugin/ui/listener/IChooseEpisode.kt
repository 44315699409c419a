/*
 * Click callback that receives the chosen episode bean, which may be null.
 */
package com.torbedor.drama.plugin.ui.listener

import com.torbedor.tv.ChooseBean

interface IChooseEpisode {
    fun onClick(bean: ChooseBean?)
}
