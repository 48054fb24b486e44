/*
 * Covers the details screen from three entry points: a push handled by MyFirebaseMessagingService,
 * an intent with each field as a string extra, and an intent with a serialised News. extras uses
 * News's Gson keys, so one map serves as both push data and intent extras. The share test presses
 * the share button on the details screen and on a feed page and checks both with assertShared.
 * NATIVE graphics mode lets the screenshot be drawn into a real PNG.
 */
package com.milenor.snews

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.firebase.messaging.RemoteMessage
import com.milenor.snews.config.MyFirebaseMessagingService
import com.milenor.snews.model.News
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DetailsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val extras = mapOf(
        "Category" to "Cinema", "Discription" to "The trailer is out.", "Image" to "/media/trailer.mp4",
        "Title" to "New trailer", "News_Date" to "2020-06-03T20:00:00", "Upload_view" to "Full_Video",
        "news_resource" to "Studio"
    )

    @Before
    fun setUp() = startHost()

    @Test
    fun pushPostsANotificationThatOpensTheDetails() {
        val message = Bundle().apply {
            // The gcm.n keys give the RemoteMessage a notification part with a click action; the
            // other keys become its data.
            putString("gcm.n.e", "1")
            putString("gcm.n.click_action", "OPEN_DETAILS")
            extras.forEach { (key, value) -> putString(key, value) }
        }
        val service = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
        service.onMessageReceived(RemoteMessage(message))

        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The post uses id 1, on channel 1, which is named global.
        val notification = shadowOf(manager).getNotification(1)
        assertEquals("1", notification.channelId)
        assertEquals("global", manager.getNotificationChannel("1").name)
        // The tap intent is read back from the PendingIntent; it opens DetailsActivity with the
        // push data rebuilt as a News under the news extra.
        val intent = shadowOf(notification.contentIntent).savedIntent
        assertEquals(DetailsActivity::class.java.name, intent.component!!.className)
        assertEquals("Full_Video", (intent.getSerializableExtra("news") as News).urlType)

        val details = Robolectric.buildActivity(DetailsActivity::class.java, intent).setup().get()
        // The ISO date is shown day first with the time kept: 2020-06-03T20:00:00 becomes
        // 03-06-2020 20:00:00.
        assertEquals("03-06-2020 20:00:00", details.findViewById<TextView>(R.id.date).text)
        assertEquals("Cinema", details.supportActionBar!!.title)

        // A data-only push, with no notification part, is posted all the same.
        service.onMessageReceived(RemoteMessage(Bundle().apply { putString("Title", "Data only") }))
        // Posting again under id 1 replaces the first notification; the text shown is the
        // message's Title.
        assertEquals("Data only", shadowOf(manager).getNotification(1).extras.getString(Notification.EXTRA_TEXT))
    }

    @Test
    fun detailsFromStringExtrasShowByTypeAndGoHome() {
        val intent = Intent(app, DetailsActivity::class.java)
        extras.forEach { (key, value) -> intent.putExtra(key, value) }
        val controller = Robolectric.buildActivity(DetailsActivity::class.java, intent).setup()
        val details = controller.get()
        assertEquals("New trailer", details.findViewById<TextView>(R.id.title).text)
        assertEquals("03-06-2020 20:00:00", details.findViewById<TextView>(R.id.date).text)
        assertEquals("Cinema", details.supportActionBar!!.title)
        // For Full_Video only the video view shows; title and description are hidden though their
        // text is set.
        assertEquals(View.GONE, details.findViewById<View>(R.id.title).visibility)
        assertEquals(View.GONE, details.findViewById<View>(R.id.des).visibility)
        assertEquals(View.VISIBLE, details.findViewById<View>(R.id.video).visibility)

        // The up button starts HomeActivity and finishes the details screen.
        shadowOf(details).clickMenuItem(android.R.id.home)
        assertEquals(HomeActivity::class.java.name, shadowOf(details).nextStartedActivity.component!!.className)
        assertTrue(details.isFinishing)
    }

    @Test
    fun shareSendsTheScreenshotFromDetailsAndFeed() {
        val intent = Intent(app, DetailsActivity::class.java).putExtra("news", News(
            "Politics", "The budget passed.", "/media/budget.jpg", "Budget passed", "2020-06-01T09:30:00", "Image", "Assembly"
        ))
        val details = Robolectric.buildActivity(DetailsActivity::class.java, intent).setup().get()
        details.findViewById<FloatingActionButton>(R.id.fab).performClick()
        assertShared(shadowOf(details).nextStartedActivity)

        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val pager = loadedFeed(home)
        val page = pager.adapter!!.createViewHolder(FrameLayout(home), 0) as ViewPagerAdapter.ViewHolder
        pager.adapter!!.bindViewHolder(page, 1)
        // A feed page's share button must yield the same chooser, file and link as the details
        // screen's.
        page.fab.performClick()
        assertShared(shadowOf(home).nextStartedActivity)
    }

    /**
     * A share is a chooser wrapping ACTION_SEND. Its stream is the screenshot as a FileProvider
     * content URI, and its text ends with a details?id= link for the app's package.
     */
    private fun assertShared(chooser: Intent) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("content://com.milenor.snews.fileprovider/images/image.png", uri.toString())
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("details?id=com.milenor.snews&hl=en_SG"))
        val png = File(app.cacheDir, "images/image.png")
        // Bytes 1 to 3 of any PNG file spell PNG, so this checks the format; deleting the file
        // stops a later share check from passing on a stale one.
        assertTrue(png.readBytes().copyOfRange(1, 4).contentEquals("PNG".toByteArray()))
        png.delete()
    }
}
