/*
 * Declares the callback that receives audio focus change codes.
 */
package com.torbedor.drama.plugin.utils

interface AudioFocusChangeListener {
    fun onAudioFocusChanged(focusChange: Int)
}
