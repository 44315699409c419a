package com.torbedor

import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.torbedor.stub.server.DramaServer
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** One drama server for the JVM; `drama.host` points at it before URL or a view model reads it. */
object Stand {
    val host: String = System.getProperty("drama.host")
        ?: DramaServer.start().baseUrl.also { System.setProperty("drama.host", it) }

    /** A server that has stopped: its port refuses connections. */
    val down: String by lazy { DramaServer.start().run { stop(); baseUrl } }
}

/** Idles the main looper until [get] gives a value, for up to 5 s of real time. */
fun <T : Any> await(get: () -> T?): T {
    repeat(500) {
        shadowOf(Looper.getMainLooper()).idle()
        get()?.let { return it }
        Thread.sleep(10)
    }
    throw AssertionError("no value within 5 s")
}

/** Runs [block] with no active network, then gives the network back. */
fun <T> offline(block: () -> T): T {
    val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
    val net = cm.activeNetworkInfo
    shadowOf(cm).setActiveNetworkInfo(null)
    try {
        return block()
    } finally {
        shadowOf(cm).setActiveNetworkInfo(net)
    }
}

/** The texts of [v]'s TextViews, in layout order. */
fun texts(v: View): List<String> = when (v) {
    is TextView -> listOf(v.text.toString())
    is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
    else -> emptyList()
}

class Owner(state: Lifecycle.State = Lifecycle.State.RESUMED) : LifecycleOwner {
    val registry = LifecycleRegistry(this).apply { currentState = state }
    override fun getLifecycle(): Lifecycle = registry
}
