/*
 * Checks HomeActivity's frame: it starts on the feed with the bottom navigation hidden and swaps
 * to categories and back when the navigation's selected item is set. It also survives a recreate
 * and finishes on back.
 */
package com.milenor.snews

import android.view.View
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class HomeTest {

    @Before
    fun setUp() = startHost()

    @Test
    fun homeShowsTheFeedAndSwitchesToCategories() {
        val controller = Robolectric.buildActivity(HomeActivity::class.java).setup()
        val home = controller.get()
        loadedFeed(home)
        assertEquals("S News", home.supportActionBar!!.title)
        assertTrue(home.supportFragmentManager.findFragmentById(R.id.frame_container) is MainActivity)
        val nav = home.findViewById<BottomNavigationView>(R.id.nav_view)
        // Though GONE, the navigation still switches fragments when selectedItemId is set from
        // code.
        assertEquals(View.GONE, nav.visibility)

        nav.selectedItemId = R.id.category
        ShadowLooper.idleMainLooper()
        assertTrue(home.supportFragmentManager.findFragmentById(R.id.frame_container) is CategoryFragment)
        nav.selectedItemId = R.id.dashboard
        ShadowLooper.idleMainLooper()
        assertTrue(home.supportFragmentManager.findFragmentById(R.id.frame_container) is MainActivity)

        // A rotation re-creates the feed and the categories of the back stack from their classes.
        val rotated = controller.recreate().get()
        // The re-created feed loads again; waiting for it keeps its reply from landing in a later
        // test.
        loadedFeed(rotated)

        rotated.onBackPressed()
        // Back on the re-created feed finishes the activity.
        assertTrue(rotated.isFinishing)
    }
}
