/*
 * Shows a centered toast warning about non-WiFi data use when connectivity switches to mobile.
 * lastType remembers the last state handled, with -1 meaning disconnected, so repeated broadcasts
 * for the same state return early. For example, WiFi, mobile, mobile gives one toast, while
 * mobile, disconnected, mobile gives two.
 */
package com.torbedor.drama.plugin.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import com.torbedor.utils.ToastUtil

class NetworkChangeReceiver : BroadcastReceiver() {
    /**
     * -2 differs from WiFi, mobile and the -1 disconnected marker, so the first such broadcast is
     * always handled.
     */
    private var lastType = -2
    override fun onReceive(context: Context?, intent: Intent?) {
        try {
            if (intent?.getAction() == "android.net.conn.CONNECTIVITY_CHANGE") {
                val connectivityManager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return
                val networkInfo = connectivityManager.activeNetworkInfo
                if (networkInfo != null && networkInfo.isConnected()) {
                    // Connected types other than WiFi and mobile leave lastType unchanged.
                    if(networkInfo.type == ConnectivityManager.TYPE_WIFI){
                        if(lastType==networkInfo.type){
                            return
                        }
                        lastType = networkInfo.type

                    }else if(networkInfo.type == ConnectivityManager.TYPE_MOBILE){
                        if(lastType==networkInfo.type){
                            return
                        }
                        lastType = networkInfo.type
                        ToastUtil.centerShow("当前是非WIFI环境，请注意流量消耗")
                    }
                } else {
                    if(lastType==-1){
                        return
                    }
                    lastType = -1
                }
            }
        }catch (e:Exception){}

    }
}
