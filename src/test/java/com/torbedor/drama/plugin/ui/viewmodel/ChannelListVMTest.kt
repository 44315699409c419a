/*
 * Loads ChannelListVM pages from the test server behind Stand.host and compares the show ids of
 * the single channel in each result. page() builds a fresh view model for each load and awaits its
 * data value, so no state carries between loads.
 */
package com.torbedor.drama.plugin.ui.viewmodel

import com.torbedor.Stand
import com.torbedor.await
import com.torbedor.drama.plugin.bean.PageInfoBean
import com.torbedor.drama.plugin.bean.PremiumResultBean
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ChannelListVMTest {
    @Before
    fun server() {
        // Touched before any request, as PlayPage also does.
        Stand.host
    }

    private fun page(load: (ChannelListVM) -> Unit): PremiumResultBean {
        val vm = ChannelListVM()
        load(vm)
        return await { vm.data.value }
    }

    /**
     * single() throws unless the result holds exactly one channel.
     */
    private fun PremiumResultBean.ids() = list!!.single().tv_shows!!.map { it.id }

    private fun ids(range: IntProgression) = range.map { "$it" }

    @Test
    fun firstPageThenPageByCursors() {
        val first = page { it.getData(1) }
        assertEquals(ids(1001..1006), first.ids())
        assertEquals(PageInfoBean(1, true, 0, 6), first.page_info)
        // the cursors, not the page number, place the page
        assertEquals(ids(1004..1009), page { it.getData(5, 0, 3) }.ids())
    }

    @Test
    fun hostVariant3ReadsItsOwnChannel() {
        // The finally block clears the property, so other tests read the default channel.
        System.setProperty("drama.dg", "3")
        try {
            assertEquals(ids(1030 downTo 1025), page { it.getData(1) }.ids())
        } finally {
            System.clearProperty("drama.dg")
        }
    }
}
