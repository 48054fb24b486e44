package com.milenor.snews

import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.google.firebase.FirebaseApp
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.NewsServer

/**
 * The host's part that Robolectric leaves out: the app talks to the news server of stubs/, and
 * Firebase is initialised as FirebaseInitProvider does on a device.
 */
fun startHost() {
    // Must be set before the app makes its first request, so that the request goes to this server.
    System.setProperty("snews.api", NewsServer.url)
    val app = RuntimeEnvironment.getApplication()
    // Guarded, because initializeApp throws when the default app already exists.
    if (FirebaseApp.getApps(app).isEmpty()) FirebaseApp.initializeApp(app)
}

/** Runs the main looper until [done] holds, as the server's replies arrive on another thread. */
fun idleUntil(done: () -> Boolean) {
    // Ten seconds of wall time, not looper time.
    val end = System.currentTimeMillis() + 10_000
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idle()
        // Lets the server's thread answer between idles.
        Thread.sleep(10)
    }
}

/** The view of the [T] fragment that HomeActivity shows in frame_container, once it is there. */
inline fun <reified T : Fragment> shownView(home: HomeActivity): View {
    // The cast to T makes a different fragment count as not there yet.
    idleUntil { (home.supportFragmentManager.findFragmentById(R.id.frame_container) as? T)?.view != null }
    return home.supportFragmentManager.findFragmentById(R.id.frame_container)!!.requireView()
}

/** The feed's pager once its news have arrived, so that no reply is left to reach a later test. */
fun loadedFeed(home: HomeActivity): ViewPager2 {
    val pager = shownView<MainActivity>(home) as ViewPager2
    // The adapter is set only once the news have arrived.
    idleUntil { pager.adapter != null }
    return pager
}

