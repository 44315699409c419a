/*
 * Keeps one shared AudioFocusManager that requests and abandons playback audio focus from the
 * system AudioManager, and passes focus changes on to registered observers. requestAudioFocus uses
 * the AudioFocusRequest path on Android O and later, and the stream-based call before that. Both
 * paths give the system the same focusChangeListener. The hasAudioFocus flag records the last
 * grant and gates abandonAudioFocus, so abandoning without a granted request does nothing. System
 * callbacks are posted to the UI thread before each observer is called.
 */
package com.torbedor.drama.plugin.utils

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.media.AudioManager.OnAudioFocusChangeListener
import android.os.Build
import androidx.annotation.RequiresApi

import com.torbedor.utils.ContextUtils
import com.torbedor.utils.HandlerUtil
import com.torbedor.utils.LOG

class AudioFocusManager {
    /**
     * Set only from request results and cleared by abandonAudioFocus. It stays unchanged when the
     * Android O request throws before the assignment.
     */
    private var hasAudioFocus = false

    /**
     * Holder object. Its instance is created on the first read of the companion's instance
     * property, and every caller then shares that one manager.
     */
    private object Helper {
        val instance = AudioFocusManager()
    }

    private val audioManager: AudioManager =
        ContextUtils.getContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager

    /**
     * Plain list that allows duplicates. Registering the same observer twice makes it receive each
     * change twice, and one unregister call removes only one of those entries.
     */
    private val observers: MutableList<AudioFocusChangeListener> = mutableListOf()

    // Focus changes are forwarded to the observers on the UI thread
    private val focusChangeListener = OnAudioFocusChangeListener { focusChange ->
        HandlerUtil.runOnUiThread {
            observers.forEach {
                it.onAudioFocusChanged(focusChange)
            }
        }
    }

    fun requestAudioFocus(): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            requestAudioFocusWithAudioAttributes()
        } else {
            requestAudioFocusWithoutAudioAttributes()
        }
    }

    private fun requestAudioFocusWithoutAudioAttributes(): Boolean {
        // Request audio focus for playback
        hasAudioFocus = audioManager.requestAudioFocus(
            focusChangeListener,
            AudioManager.STREAM_MUSIC,  // Use the music stream.
            AudioManager.AUDIOFOCUS_GAIN,  // Request permanent focus.
        ) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED

        return hasAudioFocus
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun requestAudioFocusWithAudioAttributes(): Boolean {
        try {
            val audioAttributes = AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build()
            val audioFocusRequest = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                .setAudioAttributes(audioAttributes)
                .setOnAudioFocusChangeListener(focusChangeListener)
                .build()
            hasAudioFocus =
                audioManager.requestAudioFocus(audioFocusRequest) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
            return hasAudioFocus
        } catch (e: Exception) {
            LOG.e(e)
        }
        // Reached only when building or sending the request threw. The exception is logged and
        // focus is reported as not granted.
        return false
    }

    fun abandonAudioFocus() {
        if (hasAudioFocus) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val audioFocusRequest = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                    .setOnAudioFocusChangeListener(focusChangeListener)
                    .build()
                audioManager.abandonAudioFocusRequest(audioFocusRequest)
            } else {
                @Suppress("DEPRECATION")
                audioManager.abandonAudioFocus(focusChangeListener)
            }
            hasAudioFocus = false
        }
    }

    fun registerObserver(observer: AudioFocusChangeListener) {
        observers.add(observer)
    }

    fun unregisterObserver(observer: AudioFocusChangeListener) {
        observers.remove(observer)
    }

    companion object {
        val instance: AudioFocusManager
            get() = Helper.instance

        val TAG: String = "AudioFocusManager"
    }
}
