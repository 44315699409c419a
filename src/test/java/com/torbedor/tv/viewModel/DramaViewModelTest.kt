/*
 * Loads a drama through DramaViewModel's listener, then that drama's episodes through
 * ProgramModel, both from the server at Stand.host. An unknown id is expected to reach the
 * listener as a single null and to leave dramaLiveData empty.
 */
package com.torbedor.tv.viewModel

import com.torbedor.Stand
import com.torbedor.await
import com.torbedor.drama.plugin.ui.listener.IDramaListener
import com.torbedor.drama.plugin.ui.listener.IProgramListener
import com.torbedor.tv.bean.IntroduceBean
import com.torbedor.tv.bean.ProgramResultBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DramaViewModelTest {
    @Before
    fun server() {
        Stand.host
    }

    /**
     * Returns the view model with every value its IDramaListener received, once there is at least
     * one, so callers can check for exactly one call.
     */
    private fun load(id: String): Pair<DramaViewModel, List<IntroduceBean?>> {
        val got = ArrayList<IntroduceBean?>()
        val vm = DramaViewModel(RuntimeEnvironment.getApplication())
        vm.addListener(object : IDramaListener {
            override fun setData(resultBean: IntroduceBean?) {
                got += resultBean
            }
        })
        vm.loadDrama(id)
        return vm to await { got.takeIf { it.isNotEmpty() } }
    }

    @Test
    fun dramaThenItsEpisodes() {
        val drama = load("1004").second.single()!!
        assertEquals("剧名4", drama.name)
        assertEquals(listOf("都市", "甜宠"), drama.content_tags!!.map { it.name })

        var programs: ArrayList<ProgramResultBean?>? = null
        ProgramModel().apply {
            addListener(object : IProgramListener {
                override fun setListData(result: ArrayList<ProgramResultBean?>?) {
                    programs = result
                }
            })
        }.loadProgram(drama)
        // programs is set only by the listener, and await returns once it is non-null; the single
        // result's list is expected to hold ten episodes ordered 1 to 10, the first with id
        // 100401.
        val list = await { programs }.single()!!.series_programs_list!!
        assertEquals((1..10).toList(), list.map { it!!.order_id })
        assertEquals("100401", list[0]!!.id)
    }

    @Test
    fun unknownDramaReachesTheListenerAsNull() {
        val (vm, got) = load("0")
        assertEquals(listOf(null), got)
        assertNull(vm.dramaLiveData.value)
    }
}
