/*
 * Opens VideoActivity for a drama once player initialization succeeds. gotoPlayPage runs
 * PlayerInit.initPP first, and only a true result leads to realGotoPlayPage; a false result shows
 * a retry toast. With a caller bundle, the ids are added to it and the activity starts at once.
 * Without one, watch history is looked up on the IO dispatcher, and then on the main thread either
 * the history bundle or a new id bundle is attached before starting. transact does nothing.
 */
package com.torbedor.drama.plugin.player

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.qihoo360.replugin.RePlugin
import com.torbedor.drama.mine.api.mine
import com.torbedor.drama.player.IPlayerProvider
import com.torbedor.drama.plugin.ui.activity.VideoActivity
import com.torbedor.router.api.IProvider
import com.torbedor.utils.LOG
import com.torbedor.utils.ToastUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PlayerProvider : IPlayerProvider, IProvider {
    override fun gotoPlayPage(dramaId: String, eposideId: String, bundle: Bundle?) {
        PlayerInit.initPP(
            APP.application
        ) { result, resultStatus ->
            if (result){
                realGotoPlayPage(dramaId, eposideId, bundle)
            }else{
                ToastUtil.showShort("请重试")
            }
        }

    }

    private fun realGotoPlayPage(dramaId: String, eposideId: String, bundle: Bundle?) {
        // With no plugin context, the intent cannot be built or started, so the call returns
        // silently.
        if (RePlugin.getPluginContext() == null) {
            return
        }

        //判断是否有id
        if (TextUtils.isEmpty(dramaId)) {
            LOG.E("PlayerProvider ", "gotoPlayPage  dramaId is Empty")
            return
        }

        val intent =
            Intent(RePlugin.getPluginContext(), VideoActivity::class.java)
        // NEW_TASK is required because the plugin Context is not assumed to be an Activity, and
        // CLEAR_TOP reuses an existing VideoActivity by clearing the activities above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)


        if (bundle != null) {
            // The caller's bundle is changed in place, and any ids it already held under these
            // keys are overwritten.
            bundle.putString(VideoActivity.EXTRA_DRAMA_ID, dramaId)
            bundle.putString(VideoActivity.EXTRA_EPISODE_ID, eposideId)
            intent.putExtras(bundle)

            RePlugin.getPluginContext().startActivity(intent)

        } else {
            CoroutineScope(Dispatchers.IO).launch {
                // The async result is awaited at once, so the lookup runs sequentially inside this
                // coroutine.
                val resultDeferred = async {
                    mine().getWatchHistoryById(dramaId)
                }

                val result = resultDeferred.await()
                withContext(Dispatchers.Main){
                    if (result == null) {
                        val idBundle = Bundle()
                        idBundle.putString(VideoActivity.EXTRA_DRAMA_ID, dramaId)
                        idBundle.putString(VideoActivity.EXTRA_EPISODE_ID, eposideId)
                        intent.putExtras(idBundle)
                    } else {
                        // When history exists, only its bundle is attached and the passed-in ids
                        // are not added.
                        intent.putExtras(result)
                    }
                    RePlugin.getPluginContext().startActivity(intent)
                }
            }

        }


    }

    override fun transact(action: String?, vararg args: Any?): Any? {
        // Returns null for every action and argument.
        return null
    }
}
