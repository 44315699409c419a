/*
 * Routes control events from keyed observables to the full-screen layer and a quality menu. A back
 * event is forwarded to the layer's back handling. A quality-select event builds the quality
 * choices from the stored bit-stream items and opens the menu through MenuUtil.
 */
package com.torbedor.drama.plugin.player.scenekit.ui.video.scene.shortvideo.block

import com.fengyi.ui.block.LightFragment
import com.mivaro.oneplayer.control.bridge.model.SreamModel.BaseBitStreamItem
import com.torbedor.drama.plugin.bean.SimpleBean
import com.torbedor.drama.plugin.player.scenekit.ui.video.layer.FullScreenLayer
import com.torbedor.drama.plugin.player.scenekit.utils.MenuUtil

class PlayerControlLFragment(
    var menuUtil: MenuUtil?,
    var fullScreenLayer: FullScreenLayer?
) : LightFragment() {

    companion object {
        const val BIT_STREAM_ITEMS = "bit_stream_items"
        const val CURRENT_DOUBLE_SPEED = "current_double_speed"
        const val QUALITY_SELECT_EVENT = "quality_select"
        const val SPEED_SELECT_EVENT = "speed_select_event"
        const val VIDEO_PLAY_STATUS = "video_play_status"
        const val PLAYER_CURR_FT = "player_curr_ft"

    }

    /**
     * Each subscription ignores its Boolean payload and reacts only to the event arriving.
     */
    override fun onViewCreated() {
        super.onViewCreated()
        getObservable("onBack", Boolean::class.java).subscribe {
            fullScreenLayer?.onBackPressed()
        }
        getObservable(SPEED_SELECT_EVENT, Boolean::class.java).subscribe {
            enterSpeedSelect()
        }
        getObservable(QUALITY_SELECT_EVENT, Boolean::class.java).subscribe {
            enterQualitySelect()
        }
    }

    fun enterQualitySelect(
    ) {
        if (menuUtil == null) {
            return
        }
        // Only items with ft 0, 1 or 2 become entries, kept in list order; for example, ft 2, 5, 0
        // yields entries 2 then 0. A missing or wrongly typed list gives an empty menu.
        val list = (getData(BIT_STREAM_ITEMS) as? ArrayList<BaseBitStreamItem>)
        val qualityList = ArrayList<SimpleBean>()
        list?.forEach {
            when (it.ft) {
                0 -> qualityList.add(SimpleBean(0, "流畅 360P"))
                1 -> qualityList.add(SimpleBean(1, "高清 480P"))
                2 -> qualityList.add(SimpleBean(2, "超清 720P"))
            }
        }
        // The current ft is read with 1 as the default, and the cast throws if the stored value is
        // not an Int.
        menuUtil!!.enterQualitySelect(getData(PLAYER_CURR_FT, 1) as Int, false, qualityList)
    }

    private fun enterSpeedSelect() {

    }
}
