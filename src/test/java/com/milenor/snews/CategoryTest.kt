/*
 * Drives the category screen of HomeActivity against the stub server. Each test opens it from the
 * bottom navigation, taps chips by name and saves with the floating button. It then checks the
 * marked chips, the names MyApplication stored and the feed. A chip counts as marked when its
 * label is white.
 */
package com.milenor.snews

import android.graphics.Color
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.milenor.snews.config.MyApplication
import com.milenor.snews.model.Types
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class CategoryTest {
    private lateinit var home: HomeActivity
    private lateinit var chips: RecyclerView

    @Before
    fun setUp() = startHost()

    /** Opens the categories from the nav's item, as its handler does, and waits for the chips. */
    private fun openCategories() {
        home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        loadedFeed(home)
        home.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.category
        chips = shownView<CategoryFragment>(home).findViewById(R.id.rv)
        // Waiting for four laid-out chips lets chip() and marked() see every category; first()
        // throws for a name not yet bound.
        idleUntil { chips.childCount == 4 }
    }

    private fun chip(name: String) = (0 until chips.childCount).map { chips.getChildAt(it) }
        .first { it.findViewById<TextView>(R.id.type).text == name }

    private fun marked() = (0 until chips.childCount).map { chips.getChildAt(it).findViewById<TextView>(R.id.type) }
        .filter { it.currentTextColor == Color.WHITE }.map { it.text.toString() }

    private fun save() {
        home.findViewById<FloatingActionButton>(R.id.fab).performClick()
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun firstChoiceIsSavedAndOpensTheFeed() {
        openCategories()
        // The chips sit in a three-column grid, and none is marked before any tap.
        assertEquals(3, (chips.layoutManager as GridLayoutManager).spanCount)
        assertEquals(emptyList<String>(), marked())
        chip("Sports").performClick()
        chip("Cinema").performClick()
        assertEquals(listOf("Sports", "Cinema"), marked())
        save()
        // Only the selected names are stored, as a JSON array string.
        assertEquals("[\"Sports\",\"Cinema\"]", MyApplication.getSP().toString())
        // After a save the feed loads again, with four pages.
        assertEquals(4, loadedFeed(home).adapter!!.itemCount)
    }

    @Test
    fun savedChoiceIsMarkedAndMergedWithTheTaps() {
        MyApplication.updateSP(listOf(Types("Politics", true), Types("Sports", true)))
        openCategories()
        assertEquals(listOf("Politics", "Sports"), marked())
        chip("Politics").performClick()
        chip("Business").performClick()
        // A tap toggles a chip: the saved Politics is unmarked, Business is marked and Sports
        // stays.
        assertEquals(listOf("Sports", "Business"), marked())
        save()
        assertEquals("[\"Sports\",\"Business\"]", MyApplication.getSP().toString())
        // The save reloads the feed, so its reply is awaited here.
        loadedFeed(home)
    }

    @Test
    fun nothingChosenShowsTheAlertAndSavesNothing() {
        openCategories()
        save()
        val alert = ShadowDialog.getLatestDialog()
        assertEquals("Please select atleast one category", alert.findViewById<TextView>(android.R.id.message).text)
        assertTrue(alert.isShowing)
        // With nothing chosen the save is refused: the alert shows and getTypesSP stays null.
        assertNull(MyApplication.getTypesSP<Types>())
    }
}
