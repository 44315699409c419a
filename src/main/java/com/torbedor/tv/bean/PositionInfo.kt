/*
 * Holds mutable layout sizes in pixels. videoHeight is the display width divided by
 * CONSTANT_VIDEO_RATIO, then truncated to Int.
 */
package com.torbedor.tv.bean

import com.torbedor.app.device.api.device
import com.torbedor.drama.plugin.app.CONSTANT_VIDEO_RATIO
import com.torbedor.drama.plugin.utils.Util

object PositionInfo {
    var distance = 0
    var statusBarHeight = Util.dipToPixel2(48)
    var bottomHeight = Util.dipToPixel2(56)
    var titleBarHeight = Util.dipToPixel2(56)
    var videoHeight = (device().displayWidth / CONSTANT_VIDEO_RATIO).toInt()
}
