/*
 * Resource and image helpers. Color and drawable ids are resolved through RePlugin's plugin
 * context, so they are looked up in the plugin's resources. The view extension loads images with a
 * fixed bitmap config.
 */
package com.torbedor.drama.plugin.utils

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes

import com.qihoo360.replugin.RePlugin
import com.torbedor.app.image.api.loadImage

fun @receiver:ColorRes Int.getColor(): Int {
    return RePlugin.getPluginContext().resources.getColor(this)
}

fun @receiver:DrawableRes Int.getDrawable(): Drawable {
    return   RePlugin.getPluginContext().resources.getDrawable(this)
}

/**
 * Both the top-level function and the Int extension would compile to a static getColor(int), so
 * the JvmName is needed to avoid a JVM signature clash.
 */
@JvmName("colorOf")
fun getColor(@ColorRes id: Int): Int = id.getColor()

@JvmName("drawableOf")
fun getDrawable(@DrawableRes id: Int): Drawable = id.getDrawable()

/**
 * Always requests ARGB_8888 bitmaps, whatever the key is.
 */
fun View.zyloadImage(key: Any?) {
    loadImage(key) {
        bitmapConfig(Bitmap.Config.ARGB_8888)
    }
}
