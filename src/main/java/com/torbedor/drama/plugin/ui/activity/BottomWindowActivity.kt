/*
 * Hosts one bottom-sheet fragment, chosen by a type string, in a transparent window with no title.
 * Callers start it through the companion enter from the plugin context, passing the type and a
 * bundle as extras. onCreate then reads the type and adds the matching fragment, handing it all of
 * the intent extras as its arguments.
 */
package com.torbedor.drama.plugin.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.Window
import androidx.fragment.app.Fragment
import com.qihoo360.replugin.RePlugin
import com.torbedor.drama.plugin.app.LocalParam
import com.torbedor.drama.plugin.base.BaseVMActivity
import com.torbedor.drama.plugin.ui.fragment.ChooseEpisodeFragment
import com.torbedor.drama.plugin.ui.fragment.ClassifyFragment
import com.torbedor.drama.plugin.ui.fragment.IntroduceFragment
import com.torbedor.modulep.base.BaseViewModel

class BottomWindowActivity : BaseVMActivity<BaseViewModel>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Requested before super.onCreate so the feature is set before any content view exists.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setWindowTransparent()
        val type = intent.getStringExtra("type")
        // A missing or unknown type adds no fragment and leaves only the empty transparent window.
        if (type == TYPE_CHOOSE) {
            enterFragment(TYPE_CHOOSE, ChooseEpisodeFragment())
        } else if (type == TYPE_CLASSY) {
            enterFragment(TYPE_CLASSY, ClassifyFragment())
        } else if (type == TYPE_INTRODUCE) {
            enterFragment(TYPE_INTRODUCE, IntroduceFragment())
        }
    }

    private fun enterFragment(type: String, fragment: Fragment) {
        val transaction = supportFragmentManager.beginTransaction()
        // The fragment receives the whole extras, so the caller's bundle sits under
        // LocalParam.sheetBundle rather than at the top level.
        fragment.arguments = intent.extras
        // Added without a container view and tagged with its type, so it can be found again with
        // findFragmentByTag.
        transaction.add(fragment, type)
        transaction.commit()
    }

    companion object {
        val TYPE_CHOOSE = "typeChoose"
        val TYPE_CLASSY = "typeClassy"
        val TYPE_INTRODUCE = "typeIntroduce"
        fun enter(type: String, bundle: Bundle) {
            val intent = Intent(RePlugin.getPluginContext(), BottomWindowActivity::class.java)
            // NEW_TASK is required because the start comes from a plugin context, not an activity.
            // CLEAR_TOP removes any activities stacked above an existing instance in the task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.putExtra("type", type)
            intent.putExtra(LocalParam.sheetBundle, bundle)
            RePlugin.getPluginContext().startActivity(intent)
        }
    }
}
