/*
 * Loads pages of a tag through ClassifyVM from the server at Stand.host and compares the ids it
 * posts. With the classify URL pointed at Stand.down, it expects a null post and a failure toast.
 */
package com.torbedor.tv.viewModel

import com.torbedor.Stand
import com.torbedor.await
import com.torbedor.drama.plugin.app.URL
import com.torbedor.tv.bean.ClassifyBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ClassifyVMTest {
    @Before
    fun server() {
        Stand.host
    }

    private fun load(page: Int): List<String>? {
        val got = ArrayList<List<ClassifyBean>?>()
        ClassifyVM(RuntimeEnvironment.getApplication()).apply {
            classifyList.observeForever { got += it }
            loadClassify(page, "1")
        }
        // Waits until the observer has received something, then takes that single post; a second
        // post would make single() throw.
        return await { got.takeIf { it.isNotEmpty() } }.single()?.map { it.id }
    }

    @Test
    fun pagesOfATag() {
        assertEquals((1001..1012).map { "$it" }, load(1))
        // The tag has 16 items: page 1 holds 12, page 2 holds the last 4, and page 3 is an empty
        // list rather than null.
        assertEquals((1013..1016).map { "$it" }, load(2))
        assertEquals(emptyList<String>(), load(3))
    }

    @Test
    fun serverDownPostsNullAndToasts() {
        val url = URL.URL_CLASSIFY
        URL.URL_CLASSIFY = Stand.down + "/tv/client/tag/series"
        try {
            assertNull(load(1))
            assertEquals("加载失败", ShadowToast.getTextOfLatestToast())
        } finally {
            URL.URL_CLASSIFY = url
        }
    }
}
