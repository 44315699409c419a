// Stand-in for the host's device info: the screen size of the app's display.
package com.torbedor.app.device.api

import com.qihoo360.replugin.RePlugin

class Device {
    val displayWidth: Int get() = RePlugin.getHostContext().resources.displayMetrics.widthPixels
    val displayHeight: Int get() = RePlugin.getHostContext().resources.displayMetrics.heightPixels
}

private val device = Device()

fun device(): Device = device
