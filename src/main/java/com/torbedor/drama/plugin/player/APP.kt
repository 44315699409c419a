/*
 * Plugin Application that stores itself in a companion field on creation, starts PlayerInit.initPP
 * with no callback, and registers the generated router mapping; reading application before
 * onCreate throws, because the field is lateinit.
 */
package com.torbedor.drama.plugin.player

import android.app.Application
import com.torbedor.modulep.base.PluginBaseApp
import com.torbedor.router.stub.TorbedorRouterMapping_pluginwebdiff_tv_player

class APP : PluginBaseApp() {
    companion object {
        private lateinit var EVA_APPLICATION: Application

        val application: Application
            get() = EVA_APPLICATION
    }

    override fun onCreate() {
        super.onCreate()
        EVA_APPLICATION = this
        PlayerInit.initPP(this,null)

        TorbedorRouterMapping_pluginwebdiff_tv_player().map()
    }
}
