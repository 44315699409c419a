/*
 * Shows the plugin's dialog views, toasts and small views on one AppCompatActivity and checks
 * their texts, clicks and drawing. Choice dialogs post the tapped entry on LiveDataBus keys that
 * the test observes with the activity as owner. Their highlighted row and episode count come from
 * static fields on AbsSimpleDialogView and ChooseDialogView, which must be set before each dialog
 * is built. Texts are compared as the texts helper lists them, in view order.
 */
package com.torbedor.drama.plugin.ui.view.dialog

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import android.view.View.MeasureSpec
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.torbedor.drama.plugin.app.LocalParam
import com.torbedor.drama.plugin.bean.SimpleBean
import com.torbedor.drama.plugin.player.R
import com.torbedor.drama.plugin.ui.dialog.ToufangDialog
import com.torbedor.drama.plugin.ui.toast.CustomToast
import com.torbedor.drama.plugin.ui.toast.PlayPauseToast
import com.torbedor.drama.plugin.ui.view.PlayErrorLayout
import com.torbedor.drama.plugin.ui.view.RoundProgressView
import com.torbedor.drama.plugin.ui.view.TitleLayout
import com.torbedor.texts
import com.torbedor.tv.ChooseBean
import com.torbedor.utils.livedatabus.LiveDataBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class DialogViewsTest {

    /**
     * Built when the instance is created, so each test gets its own activity, and its observers
     * end with it.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    /**
     * Throws if the row at that position has no bound holder.
     */
    private fun BaseDialogView.row(position: Int): View =
        findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(position)!!.itemView

    @Test
    fun qualityAndEpisodeDialogsPostTheTappedChoice() {
        val posted = mutableListOf<Any?>()
        // Records, in posting order, the text of a quality choice and the number of an episode
        // choice.
        LiveDataBus.get().with(LocalParam.selectQuality).observe(activity) { posted += (it as SimpleBean).text }
        LiveDataBus.get().with(LocalParam.selectEpisode).observe(activity) { posted += (it as ChooseBean).num }

        // Set before the dialog is built, so row 1 is the highlighted one.
        AbsSimpleDialogView.mSelectedId = 1
        val quality = SimpleDialogView(activity)
        quality.list.addAll(listOf(SimpleBean(0, "流畅 360P"), SimpleBean(1, "高清 480P"), SimpleBean(2, "超清 720P")))
        quality.show()
        // Idling lets the list bind its rows before they are read.
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("清晰度", "流畅 360P", "高清 480P", "超清 720P"), texts(quality))
        assertEquals(activity.getColor(R.color.EB5E2F), (quality.row(1) as TextView).currentTextColor)
        // Tapping row 2 posts the bean whose text is 超清 720P.
        quality.row(2).performClick()

        // With 3 selected, the highlighted row is index 2, which shows episode "3".
        AbsSimpleDialogView.mSelectedId = 3
        ChooseDialogView.mTotalCount = 10
        val episodes = ChooseDialogView(activity)
        episodes.show()
        ShadowLooper.idleMainLooper()
        // The first text is the title; the ten episode numbers follow.
        assertEquals((1..10).map { "$it" }, texts(episodes).drop(1))
        // Tapping the already-selected episode keeps the dialog open, and posted below shows it
        // adds nothing.
        episodes.row(2).apply { assertTrue(isSelected) }.performClick()
        assertTrue(episodes.isShowing)
        // Row 4 is episode 5.
        episodes.row(4).performClick()
        ShadowLooper.idleMainLooper()

        assertEquals(listOf<Any>("超清 720P", 5), posted)
        // Each dialog closes after a new choice.
        assertFalse(quality.isShowing || episodes.isShowing)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun dialogsToastsAndViewsShowTheirContent() {
        var quit = false
        val stay = CoinTaskStayView(activity).apply {
            setCoinInfo(5, 100)
            setOnTaskQuitListener(object : CoinTaskStayView.onTaskQuitListener { override fun onTaskQuit() { quit = true } })
            show()
        }
        // The stay view shows the minutes and coins passed to setCoinInfo(5, 100).
        assertEquals(listOf("再看本剧5分钟", "可领", "100", "金币"), texts(stay).take(4))
        // A page that asks for no orientation gets the portrait layout, 280dp wide
        assertEquals((280 * activity.resources.displayMetrics.density).toInt(), stay.getChildAt(0).layoutParams.width)
        stay.findViewById<View>(R.id.task_quit).performClick()
        assertTrue(quit)

        // setCoinTaskInfo(61, 50) shows +50金币 and 已观看2分钟, so 61 shows as 2 minutes.
        val complete = CoinTaskCompleteView(activity).apply { setCoinTaskInfo(61, 50); show() }
        assertEquals(listOf("+50金币", "已观看2分钟"), texts(complete).drop(1))
        val remind = SingleTaskRemindView(activity).setMessage("看5分钟可领100金币").apply { show() }
        assertEquals(listOf("看5分钟可领100金币"), texts(remind))
        // After 3 s of looper time, the complete view has dismissed itself, while the remind view
        // still shows.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        assertFalse(complete.isShowing)
        assertTrue(remind.isShowing)
        // Dismissed over a page that asks for no orientation, it leaves the bars in place
        assertEquals(0, activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN)

        var sure: Boolean? = null
        val toufang = ToufangDialog(activity).apply { setInfo("剧名2", ""); setOnButtonClickListener { sure = it }; show() }
        assertEquals(listOf("是否切换播放", "剧名2", "取消", "切换"), texts(toufang.window!!.decorView))
        // The sure button reports true to the listener.
        toufang.findViewById<View>(R.id.tv_sure).performClick()
        assertEquals(true, sure)

        PlayPauseToast(activity).show()
        // Toasts are checked through the view of the latest shadow toast.
        assertEquals(listOf("已暂停，双击继续播放"), texts(ShadowToast.getLatestToast().view!!))
        CustomToast.initToast(activity, "即将播放下一部剧")
        assertEquals(listOf("即将播放下一部剧"), texts(ShadowToast.getLatestToast().view!!))

        var retried = false
        val error = PlayErrorLayout(activity).apply { setRetryListener { retried = true } }
        assertEquals(listOf("视频加载失败", "重试"), texts(error))
        // The retry button calls the listener set by setRetryListener.
        error.findViewById<View>(R.id.btn_renet).performClick()
        assertTrue(retried)

        var back = false
        val title = TitleLayout(activity).apply { setTitle(activity, "热门剧场"); setBackListener { back = true } }
        assertEquals(listOf("热门剧场"), texts(title))
        // The back icon calls the listener set by setBackListener.
        title.findViewById<View>(R.id.iv_back).performClick()
        assertTrue(back)

        // A quarter ring in the load colour from 12 o'clock on the annulus-coloured disk.
        val ring = RoundProgressView(activity, Robolectric.buildAttributeSet()
            .addAttribute(R.attr.annulusColor, "#0000FF").addAttribute(R.attr.loadColor, "#FF0000")
            .addAttribute(R.attr.annulusWidth, "10px").build())
        ring.setProgress(25f)
        ring.measure(MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY))
        ring.layout(0, 0, 100, 100)
        // Draws the 100 x 100 view into a bitmap, so pixels can be read.
        val bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).also { ring.draw(Canvas(it)) }
        // (82, 18) is about 45 px from the centre, up and to the right: on the ring, within the
        // first quarter.
        assertEquals(Color.RED, bitmap.getPixel(82, 18))
        // (50, 92) is 42 px below the centre: on the ring, outside the quarter.
        assertEquals(Color.BLUE, bitmap.getPixel(50, 92))
        // The centre is filled as well, so the disk is solid.
        assertEquals(Color.BLUE, bitmap.getPixel(50, 50))
    }
}
