/*
 * Checks ExpandText folding on a real TextView, with native graphics so that line counts come from
 * actual text layout.
 */
package com.torbedor.drama.plugin.ui.view

import android.app.Activity
import android.view.View.MeasureSpec
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ExpandTextTest {

    @Test
    fun longTextFoldsToMaxLinesTapsToggleAndShortTextStaysWhole() {
        // 13 sp text, 288 px wide, in a set-up activity.
        val tv = TextView(Robolectric.buildActivity(Activity::class.java).setup().get()).apply {
            textSize = 13f
            layoutParams = ViewGroup.LayoutParams(288, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        // As wide as the head's description: the screen less 2 x 16dp.
        fun lines() = tv.run { measure(MeasureSpec.makeMeasureSpec(288, MeasureSpec.EXACTLY), 0); layout(0, 0, 288, measuredHeight); lineCount }
        // Repeated three times so it surely runs past three lines at this width.
        val long = "一个普通人在城市里的故事命运转折接连而来主人公在亲情爱情与事业之间一次次做出选择".repeat(3)
        ExpandText().buildExpandText(tv, 3, long)
        val folded = tv.text.toString()
        // Folded text is cut and ends with the ellipsis and the more link, and fits exactly three
        // lines.
        assertTrue(folded.endsWith("...   查看更多>"))
        assertEquals(3, lines())
        // Each click toggles: the first shows the whole text over more than three lines, the
        // second restores the same folded string.
        tv.performClick()
        assertEquals(long, tv.text.toString())
        assertTrue(lines() > 3)
        tv.performClick()
        assertEquals(folded, tv.text.toString())

        // Text that fits stays whole and gets no click listener.
        ExpandText().buildExpandText(tv, 3, "短简介")
        assertEquals("短简介", tv.text.toString())
        assertFalse(tv.hasOnClickListeners())
    }
}
