/*
 * Reports player initialization as finished without any setup: initPP only calls the optional
 * listener with success and a fixed message.
 */
package com.torbedor.drama.plugin.player

import android.app.Application

import com.zalnera.sdk.pplibrary.callback.CompleteListener

object PlayerInit {

    private var isPlayerInit = false

    private const val appKey = "YOUR_APP_KEY"

    private const val appSecret = "YOUR_APP_SECRET"

    fun initPP(app: Application, completeListener: CompleteListener?){
        completeListener?.initComplete(true, "成功")
    }
}
