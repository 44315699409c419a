/*
 * Material button that sets a fixed 25dp corner radius when it is created.
 */
package com.torbedor.drama.plugin.ui.view

import android.content.Context
import android.util.AttributeSet

import com.google.android.material.button.MaterialButton
import com.torbedor.ui.smartrefresh.util.SmartUtil

class RoundMaterialButton @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : MaterialButton(context, attrs, defStyleAttr) {
    init {
        cornerRadius=customCornerRadius
    }

    /**
     * This is a getter with no backing field, so the init block can read it even though it is
     * declared below.
     */
    private val customCornerRadius: Int
        get() = SmartUtil.dp2px(25f)
}
