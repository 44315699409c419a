package com.torbedor.drama.plugin.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torbedor.await
import com.torbedor.drama.plugin.app.LocalParam
import com.torbedor.tv.ChooseBean
import com.torbedor.utils.livedatabus.LiveDataBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BottomWindowActivityTest {

    private fun open(type: String, bundle: Bundle): Pair<BottomWindowActivity, View> {
        BottomWindowActivity.enter(type, bundle)
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        val activity = Robolectric.buildActivity(BottomWindowActivity::class.java, intent).setup().get()
        ShadowLooper.idleMainLooper()
        val dialog = ShadowDialog.getLatestDialog()
        return activity to dialog.findViewById<View>(android.R.id.content)
    }

    @Test
    fun chooseSheetMarksCurrentAndPostsTheTappedEpisode() {
        val (activity, root) = open(BottomWindowActivity.TYPE_CHOOSE, Bundle().apply {
            putInt(LocalParam.eCount, 12)
            putInt(LocalParam.currEpisode, 3)
        })
        val list = root.findViewById<RecyclerView>(com.torbedor.drama.plugin.player.R.id.recyclerView)
        list.measure(0, 0); list.layout(0, 0, 1080, 2000)
        assertEquals(12, list.adapter!!.itemCount)
        val posted = mutableListOf<Any?>()
        LiveDataBus.get().with(LocalParam.selectEpisode).observe(activity) { posted.add(it) }
        list.findViewHolderForAdapterPosition(2)!!.itemView.apply { assertTrue(isSelected) }.performClick()
        assertTrue(posted.isEmpty())
        list.findViewHolderForAdapterPosition(6)!!.itemView.performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(7, (posted.single() as ChooseBean).num)
        assertTrue(activity.isFinishing)
    }
}
