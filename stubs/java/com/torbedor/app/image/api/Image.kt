// Stand-in for the host's image loader: shows the placeholder, then the bitmap fetched over HTTP
// (the error drawable if that fails).
package com.torbedor.app.image.api

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import java.net.URL
import java.util.concurrent.Executors

interface IImageBuilder {
    fun bitmapConfig(config: Bitmap.Config)
    fun placeholder(drawable: Drawable)
    fun error(drawable: Drawable)
    fun size(width: Int, height: Int)
    fun radius(px: Int)
}

private class ImageBuilder : IImageBuilder {
    var config = Bitmap.Config.ARGB_8888
    var placeholder: Drawable? = null
    var error: Drawable? = null
    var width = 0
    var height = 0
    override fun bitmapConfig(config: Bitmap.Config) { this.config = config }
    override fun placeholder(drawable: Drawable) { placeholder = drawable }
    override fun error(drawable: Drawable) { error = drawable }
    override fun size(width: Int, height: Int) { this.width = width; this.height = height }
    override fun radius(px: Int) {}
}

private val loader = Executors.newFixedThreadPool(2)

private fun View.show(drawable: Drawable?) {
    if (drawable == null) return
    if (this is ImageView) setImageDrawable(drawable) else background = drawable
}

fun View.loadImage(key: Any?, block: IImageBuilder.() -> Unit) {
    val builder = ImageBuilder().apply(block)
    show(builder.placeholder)
    tag = key
    val url = key as? String ?: return show(builder.error)
    loader.execute {
        val bitmap = runCatching {
            URL(url).openStream().use {
                BitmapFactory.decodeStream(it, null, BitmapFactory.Options().apply { inPreferredConfig = builder.config })
            }
        }.getOrNull()?.let {
            if (builder.width > 0 && builder.height > 0) Bitmap.createScaledBitmap(it, builder.width, builder.height, true) else it
        }
        post {
            if (tag == key) show(if (bitmap != null) BitmapDrawable(resources, bitmap) else builder.error)
        }
    }
}

fun loadImage(view: ImageView, key: Any?, block: IImageBuilder.() -> Unit) = view.loadImage(key, block)
