package com.milenor.snews

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.FrameLayout
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * The app's start here (README: `mvn -q test -Dtest=AppStart`), not one of the tests: Robolectric
 * hosts the app against the news server of stubs/, from the launcher to the news feed, prints what
 * the screen shows and saves it as target/screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    @Test
    fun start() {
        startHost()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // The splash starts the home after three seconds, as StartTest checks.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        // Built from the intent that the splash started, so the home gets whatever the splash put
        // in it.
        val home = Robolectric.buildActivity(HomeActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        val pager = loadedFeed(home)
        val adapter = pager.adapter as ViewPagerAdapter
        println("Bar: ${home.supportActionBar!!.title}")
        for (position in 0 until adapter.itemCount) {
            // Each page gets its own holder bound outside the pager, so every news is printed, not
            // only the pages laid out.
            val page = adapter.onCreateViewHolder(FrameLayout(home), 0)
            adapter.onBindViewHolder(page, position)
            val title = if (page.title.visibility == View.VISIBLE) page.title.text else "(no title)"
            // A page whose image is hidden is reported as video.
            val media = if (page.iv.visibility == View.VISIBLE) "image" else "video"
            println("Page ${position + 1}: $title | $media | ${page.date.text}")
        }
        // Runs what the binding posted before the screen is drawn.
        ShadowLooper.idleMainLooper()
        val screen = home.window.decorView
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        // The path is relative to the working directory, and writing fails if target/ does not
        // exist.
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen saved as target/screen.png")
    }
}
