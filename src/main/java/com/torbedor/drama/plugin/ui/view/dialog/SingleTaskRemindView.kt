/*
 * Shows a short message in a non-focusable, toast-styled dialog window pinned near the top of the
 * screen. initView binds the message TextView from the layout, and setMessage writes to it and
 * returns the view for chaining, so a message set while text is still null is dropped.
 * setWindowStyle reshapes the dialog window, and showDuration reports 10 * 1000 = 10000.
 */
package com.torbedor.drama.plugin.ui.view.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView

import com.torbedor.drama.plugin.player.R
import com.torbedor.ui.smartrefresh.util.SmartUtil

class SingleTaskRemindView(context: Context) : BaseDialogView(context) {

    var text: TextView? = null

    override fun initView(contentView: View?) {
        text = contentView?.findViewById(R.id.toast_show)
    }

    fun setMessage(message: CharSequence?): SingleTaskRemindView {
        text?.text = message
        return this
    }

    override fun setWindowStyle(dialog: BaseDialog?) {
        // No styling happens when either the dialog or its window is null.
        val window: Window = dialog?.window ?: return
        val lp = window.attributes
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        lp.gravity = Gravity.TOP
        lp.windowAnimations = android.R.style.Animation_Toast
        lp.x = 0
        lp.y = SmartUtil.dp2px(58f)
        // Assignment replaces every flag already in the attributes with FLAG_NOT_FOCUSABLE, so
        // input focus stays with the window beneath; the system-bar flag is added afterwards on
        // top of it.
        lp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        window.attributes = lp
        dialog?.setCanceledOnTouchOutside(false)
        val decorView = window.decorView
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.TRANSPARENT
        window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL)
        window.setBackgroundDrawableResource(android.R.color.transparent)
    }

    override fun getLayoutId(): Int =  R.layout.activity_new_toast
    override fun showDuration(): Int = 10 * 1000
}
