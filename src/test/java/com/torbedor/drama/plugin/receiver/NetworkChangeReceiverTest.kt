/*
 * Checks, under Robolectric, that the network-change receiver shows a toast only when the active
 * network changes to mobile. It feeds the receiver six active-network states in turn and records
 * the running toast count after each broadcast.
 */
package com.torbedor.drama.plugin.receiver

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class NetworkChangeReceiverTest {

    @Test
    fun toastsOnEachChangeToMobileDataOnly() {
        val app = RuntimeEnvironment.getApplication()
        val receiver = NetworkChangeReceiver()
        // Each step sets the shadow connectivity manager's active network, with null meaning none.
        // It then delivers a connectivity broadcast, drains the main looper so any posted toast is
        // shown, and yields the cumulative toast count.
        val toasts = listOf(ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_MOBILE,
            null, ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI).map { type ->
            shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(type?.let {
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, it, 0, true, NetworkInfo.State.CONNECTED)
            })
            receiver.onReceive(app, Intent(ConnectivityManager.CONNECTIVITY_ACTION))
            ShadowLooper.idleMainLooper()
            shadowOf(app).shownToasts.size
        }
        // The count rises only at WIFI→MOBILE and at none→MOBILE. A second MOBILE in a row adds
        // nothing, and neither does a change to WIFI or to no network.
        assertEquals(listOf(0, 1, 1, 1, 2, 2), toasts)
        assertEquals("当前是非WIFI环境，请注意流量消耗", ShadowToast.getTextOfLatestToast())
    }
}
