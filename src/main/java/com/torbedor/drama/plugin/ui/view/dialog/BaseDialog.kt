/*
 * Dialog base that guards show and dismiss against failures. After a dismiss it re-applies
 * immersive full-screen flags to the top activity's window when the dialog was marked landscape.
 * Callers pass the host orientation through setOrientation; until then the orientation stays
 * portrait and the restore step does nothing.
 */
package com.torbedor.drama.plugin.ui.view.dialog

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.pm.ActivityInfo
import android.view.View.SYSTEM_UI_FLAG_FULLSCREEN
import android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
import android.view.View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
import android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
import android.view.View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
import android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE
import android.view.Window
import android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN

import androidx.appcompat.app.AppCompatDialog

import com.torbedor.utils.ActivityStack
import com.torbedor.utils.HandlerUtil

open class BaseDialog : AppCompatDialog {

    constructor(context: Context) : super(context)
    /**
     * Only the themed constructor asks the window for no title bar; the request is made here
     * because a window feature must be requested before content is set.
     */
    constructor(context: Context, theme: Int) : super(context, theme) {
        getWindow()?.requestFeature(Window.FEATURE_NO_TITLE)
    }
    //当前 activity 的方向
    private var orientation: Int = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

    fun setOrientation(orientation: Int) {
        this.orientation = orientation
    }

    override fun show() {
        //显示失败时忽略异常
        try {
            // Any error while showing is swallowed, and touches outside are then set not to
            // cancel, even when the show failed.
            super.show()
        } catch (e: Throwable) {
        }
        setCanceledOnTouchOutside(false)
    }

    override fun dismiss() {
        //宿主 activity 已销毁或正在结束时不再 dismiss

        var ctx: Context? = getContext()
        if (ctx is ContextWrapper) {
            ctx = ctx.baseContext
        }

        if (ctx is Activity) {
            // Against a destroyed or finishing activity, the dismiss is skipped entirely, so no
            // immersive restore is posted either.
            if (ctx.isDestroyed || ctx.isFinishing) {
                return
            }

            super.dismiss()
            // The restore is posted to the UI thread and targets the top activity from
            // ActivityStack rather than ctx. If there is no top activity, a null window is passed
            // and nothing changes.
            HandlerUtil.runOnUiThread {
                fullScreenImmersive(ActivityStack.getInstance().topActivity?.window)
            }
        } else {
            // With no activity to check, the dismiss is attempted and any error is swallowed.
            try {
                super.dismiss()
                HandlerUtil.runOnUiThread {
                    fullScreenImmersive(ActivityStack.getInstance().topActivity?.window)
                }
            } catch (e: Throwable) {
            }
        }
    }

    private fun fullScreenImmersive(window: Window?) {
        // Only landscape goes back into immersive mode; portrait leaves the system bars as they
        // are.
        if (orientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            return
        }

        val uiOptions: Int = SYSTEM_UI_FLAG_LAYOUT_STABLE or
                SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                SYSTEM_UI_FLAG_FULLSCREEN or
                SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        // Sets the window full-screen flag plus sticky immersive flags that hide the status and
        // navigation bars, using a stable layout so the content keeps its place.
        window?.setFlags(FLAG_FULLSCREEN, FLAG_FULLSCREEN)
        window?.decorView?.systemUiVisibility = uiOptions
    }

}
