/*
 * Sets up the header cover image with a flat color drawable for error and placeholder, a 90x120 dp
 * target size and a 6 dp corner radius.
 */
package com.torbedor.tv.adapter

import android.graphics.drawable.ColorDrawable
import com.qihoo360.replugin.RePlugin
import com.torbedor.app.image.api.IImageBuilder
import com.torbedor.drama.plugin.player.R
import com.torbedor.utils.extension.getDp

internal val introduceAdapterImageBlock: IImageBuilder.() -> Unit = {
    error(ColorDrawable(RePlugin.getPluginContext().resources.getColor(R.color.color_E4E4E4)))
    placeholder(ColorDrawable(RePlugin.getPluginContext().resources.getColor(R.color.color_E4E4E4)))
    size(getDp(90f).toInt(), getDp(120f).toInt())
    radius(getDp(6f).toInt())
}
