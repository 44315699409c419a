/*
 * Activity whose whole content is one white, full-screen TextView with a fixed centered label,
 * shown through the plugin proxy base activity.
 */
package com.torbedor.drama.plugin.player

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import com.torbedor.modulep.proxy.AppCompatBaseActivityProxy

class MainActivity : AppCompatBaseActivityProxy() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val textView = TextView(this)
        textView.setBackgroundColor(Color.WHITE)
        textView.text = "插件页面1"
        textView.gravity = Gravity.CENTER

        setContentView(textView)
    }
}
