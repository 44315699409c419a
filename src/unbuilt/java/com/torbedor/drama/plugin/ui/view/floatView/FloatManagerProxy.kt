/*
 * Keeps one process-wide map of float managers keyed by string and decides which float is shown.
 * show(orientation) picks the gold or coin key from stored task data. show(key, orientation) then
 * records that key and, unless orientation and menu state hold it back, shows that manager and
 * force-hides the others.
 */
package com.torbedor.drama.plugin.ui.view.floatView

import android.content.res.Configuration
import android.util.Log

import com.torbedor.drama.plugin.coinTask.VideoTaskKVStorage
import com.torbedor.drama.plugin.ui.view.floatView.floatManager.FloatManager
import com.torbedor.drama.plugin.ui.viewmodel.VideoStatusVM

object FloatManagerProxy {
    const val COIN_FLOAT_VIEW = "coin_float_view"
    const val GOLD_FLOAT_VIEW = "gold_float_view"

    /**
     * Updated even when show returns early, so isShowing can report a key whose float is not on
     * screen.
     */
    private var currentFloat = COIN_FLOAT_VIEW
    val floatManagers: ArrayList<FloatManager> = arrayListOf()
    val floatManagerMap: HashMap<String, FloatManager> = hashMapOf()


    /**
     * A null manager is ignored, and a repeated key replaces the earlier manager.
     */
    fun addFloatManager(key: String, floatManager: FloatManager?) {
        Log.e("FloatManagerProxy", "addFloatManager:key $key")
        if (floatManager != null) {
            floatManagerMap[key] = floatManager
        }
    }

    fun getFloatManager(key: String): FloatManager? {
        return floatManagerMap[key]
    }



    fun removeFloatManager(key: String) {
        floatManagerMap.remove(key)
    }

    fun isShowing(key: String):Boolean {
        return currentFloat == key
    }

    fun show(orientation: Int) {
        // Missing task data gives -1, so a remainder of null, -1 or 0 picks the coin view, while 3
        // picks the gold view.
        val goldFloatProcess = VideoTaskKVStorage.getGoldTaskData()?.goldFloatRemainder ?: -1
        Log.e("FloatManagerProxy", "FloatManagerProxy : show,goldFloatProcess: $goldFloatProcess, orientation : $orientation")
        currentFloat = if (goldFloatProcess > 0) {
            GOLD_FLOAT_VIEW
        } else {
            COIN_FLOAT_VIEW
        }
        show(currentFloat, orientation)
    }

    fun hide(orientation: Int) {
        floatManagerMap.keys.forEach { k ->
            floatManagerMap[k]?.tempHide(orientation)
        }
    }

    fun forceHide() {
        floatManagerMap.keys.forEach { k ->
            floatManagerMap[k]?.tempForceHide()
        }
    }

    /**
     * Only the gold key has an effect: it hides the gold float and shows the coin float instead;
     * any other key does nothing.
     */
    fun forceHide(key: String, orientation: Int) {
        if (GOLD_FLOAT_VIEW == key) {
            floatManagerMap[GOLD_FLOAT_VIEW]?.tempForceHide()
            show(COIN_FLOAT_VIEW, orientation)
        }
    }

    fun show(key: String, orientation: Int) {
        Log.e("FloatManagerProxy", "show:key=$key")
        if (key==GOLD_FLOAT_VIEW){
            VideoStatusVM.getVideoStatusVM()?.goldCutDownStart?.postValue(1)
        }

        // A null menu value counts as 0, so outside portrait with the menu at 0 the key is only
        // remembered.
        if ((VideoStatusVM.getVideoStatusVM()?.showMenu?.value ?: 0) == 0
            && orientation != Configuration.ORIENTATION_PORTRAIT
        ) {
            currentFloat = key
            return
        }
        currentFloat = key
        floatManagerMap.keys.forEach { k ->
            if (k == key) {
                floatManagerMap[k]?.show(orientation)
            } else {
               floatManagerMap[k]?.tempForceHide()
            }
        }
    }

}
