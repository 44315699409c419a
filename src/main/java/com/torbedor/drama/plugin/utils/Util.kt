/*
 * Converts dip to pixels with the display density, by default using the RePlugin plugin context.
 */
package com.torbedor.drama.plugin.utils

import android.content.Context
import com.qihoo360.replugin.RePlugin

object Util {

    fun dipToPixel2(dip: Int): Int {
        val context = RePlugin.getPluginContext()
        return dipToPixel2(context, dip)
    }

    fun dipToPixel2(context: Context, dip: Int): Int {
        val scale =
            if (context.resources != null && context.resources.displayMetrics != null) context.resources.displayMetrics.density else 0f
        // Adding 0.5 rounds to nearest: 10 dip at density 2.75 gives 28; without metrics the scale
        // is 0, so the result is 0.
        return (dip * scale + 0.5f).toInt()
    }
}
