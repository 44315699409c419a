/*
 * Base activity that creates the subclass's ViewModel in onCreate, using the type given as its
 * generic argument. The class is found by reflection on the direct superclass, so a concrete
 * activity must extend BaseVMActivity directly with a concrete type. It also offers a helper that
 * makes the window background and system bars transparent.
 */
package com.torbedor.drama.plugin.base

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.torbedor.modulep.proxy.AppCompatBaseActivityProxy
import java.lang.reflect.ParameterizedType

abstract class BaseVMActivity<VM : ViewModel> : AppCompatBaseActivityProxy() {
    protected lateinit var viewModel: VM

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // viewModel is lateinit, so reading it before this line throws.
        viewModel = createViewModel()
    }
    private fun createViewModel(): VM {
        val clazz =
            getVmClazz<Class<VM>>(this)
        return ViewModelProvider(this).get(clazz)
    }
    fun <VM> getVmClazz(obj: Any): VM {
        // Uses the first type argument. An intermediate generic subclass or a raw superclass makes
        // a cast fail at runtime.
        return (obj.javaClass.genericSuperclass as ParameterizedType) // 通过反射 获取当前类传入的泛型类型
            .actualTypeArguments[0] as VM
    }

    //设置当前类所在Activity为透明的背景
    fun setWindowTransparent() {
        window.setBackgroundDrawableResource(android.R.color.transparent)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val decor = window.decorView
            // These flags let content lay out behind the status and navigation bars.
            val option = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
            decor.systemUiVisibility = option
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
            window.navigationBarColor = Color.TRANSPARENT
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
            )
        }
    }
}
