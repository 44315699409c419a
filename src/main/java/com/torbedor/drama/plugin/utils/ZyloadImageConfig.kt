/*
 * Builder option, callable as a function, that makes loaded bitmaps decode as ARGB_8888.
 */
package com.torbedor.drama.plugin.utils

import android.graphics.Bitmap
import com.torbedor.app.image.api.IImageBuilder

private object ZyloadImageConfig : (IImageBuilder) -> Unit {
    override fun invoke(builder: IImageBuilder) {
        builder.bitmapConfig(Bitmap.Config.ARGB_8888)
    }

}
