/*
 * Loads the feed from the stub server and checks that each news becomes a page whose visible views
 * depend on its Upload_view type. It also checks that the share button hides itself. Pages are
 * created and bound by hand through the adapter, so all four can be inspected whatever the pager
 * has laid out.
 */
package com.milenor.snews

import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import stubs.NewsServer
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class FeedTest {

    @Before
    fun setUp() = startHost()

    @Test
    fun feedShowsEachNewsAsAPageByItsType() {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val pager = loadedFeed(home)
        // With no saved choice the feed asks for category=ALL.
        assertEquals("/snews/viewset/news?category=ALL", NewsServer.requests.last())
        val adapter = pager.adapter as ViewPagerAdapter
        assertEquals(4, adapter.itemCount)

        val pages = (0 until 4).map { position ->
            adapter.onCreateViewHolder(FrameLayout(home), 0).also { adapter.onBindViewHolder(it, position) }
        }
        assertEquals("Budget passed", pages[0].title.text)
        // The ISO date is shown day first: 2020-06-01T09:30:00 becomes 01-06-2020 09:30:00.
        assertEquals("01-06-2020 09:30:00", pages[0].date.text)
        assertEquals("02-06-2020 18:05:10", pages[1].date.text)
        // Image, Video, Full_Video and another type: which of image, video, title and description show.
        val shown = pages.map { page ->
            listOf(page.iv, page.video, page.title, page.des).map { it.visibility == View.VISIBLE }
        }
        assertEquals(listOf(true, false, true, true), shown[0])
        assertEquals(listOf(false, true, true, true), shown[1])
        assertEquals(listOf(false, true, false, false), shown[2])
        assertEquals(listOf(true, false, false, false), shown[3])
        // A page reused for an image shows its title and description again.
        adapter.onBindViewHolder(pages[2], 0)
        assertEquals(View.VISIBLE, pages[2].title.visibility)
        assertEquals(View.VISIBLE, pages[2].des.visibility)

        // The share button hides 3 s after binding and shows again on a touch.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        assertEquals(View.INVISIBLE, pages[0].fab.visibility)
        // Action 0 is a down event, here at (1, 1); it is enough to show the button again.
        pages[0].constraint.dispatchTouchEvent(MotionEvent.obtain(0, 0, 0, 1f, 1f, 0))
        assertEquals(View.VISIBLE, pages[0].fab.visibility)
    }
}
