// Stand-in for the host's Kotlin extensions: dp conversions and resource drawables.
package com.torbedor.utils.extension

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable

fun getDp(value: Float): Float = value * Resources.getSystem().displayMetrics.density

val Number.dp: Float get() = getDp(toFloat())

// Float when asked for, else whole pixels.
inline fun <reified T : Number> Number.dp(): T =
    (if (T::class == Float::class) dp else (dp + 0.5f).toInt()) as T

fun Int.resToDrawable(context: Context): Drawable? = context.getDrawable(this)
