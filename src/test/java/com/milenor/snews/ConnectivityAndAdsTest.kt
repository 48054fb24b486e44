/*
 * Checks that losing the network, during use or at start, brings up NetworkCheckDialog, and that
 * ad views get their listener from AdMobConfig. goOffline clears the active network in the
 * ConnectivityManager shadow, which ConnectivityReceiver.isConnected reads as disconnected.
 */
package com.milenor.snews

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.widget.ViewPager2
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.milenor.snews.config.AdMobConfig
import com.milenor.snews.config.NetworkCheckDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import stubs.NewsServer

@RunWith(RobolectricTestRunner::class)
class ConnectivityAndAdsTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = startHost()

    private fun goOffline() {
        val manager = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(manager).setActiveNetworkInfo(null)
    }

    private fun networkDialog(activity: FragmentActivity) =
        activity.supportFragmentManager.fragments.filterIsInstance<NetworkCheckDialog>().singleOrNull()

    @Test
    fun goingOfflineShowsTheNetworkDialog() {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        loadedFeed(home)
        assertNull(networkDialog(home))
        goOffline()
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        // Delivering the broadcast and showing the dialog both wait on the main looper, so it is
        // idled before the check.
        ShadowLooper.idleMainLooper()
        assertTrue(networkDialog(home)!!.dialog!!.isShowing)
    }

    @Test
    fun feedStartedOfflineShowsOnlyTheDialog() {
        goOffline()
        // The request count taken before start shows that an offline start sends none.
        val served = NewsServer.requests.size
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        assertNotNull(networkDialog(home))
        // The sleep lets a request begun on another thread reach the server before the pager and
        // the count are checked.
        Thread.sleep(200)
        ShadowLooper.idleMainLooper()
        assertNull(home.findViewById<ViewPager2>(R.id.rv).adapter)
        assertEquals(served, NewsServer.requests.size)
    }

    @Test
    fun adsAreRequestedThroughAdMobConfig() {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val pager = loadedFeed(home)
        val page = pager.adapter!!.createViewHolder(FrameLayout(home), 0) as ViewPagerAdapter.ViewHolder
        // The listener is absent until a page is bound; after binding, its class is AdMobConfig or
        // one nested in it, as the prefix match allows.
        assertNull(page.adView.adListener)
        pager.adapter!!.bindViewHolder(page, 0)
        assertTrue(page.adView.adListener.javaClass.name.startsWith(AdMobConfig::class.java.name))

        // The ad network is not reached here: the other calls must run without an ad coming.
        val footer = AdView(home).apply { adSize = AdSize.BANNER; adUnitId = home.getString(R.string.banner) }
        AdMobConfig.getFooter(footer, home)
        AdMobConfig.getInterstitial(home, home.getString(R.string.video), Intent(home, DetailsActivity::class.java))
        // With no ad loaded, getVideoAd must return false.
        assertFalse(AdMobConfig.getVideoAd(home, home.getString(R.string.video), object : AdMobConfig.VideoLoaded {
            override fun isVideoRewarded(flag: Boolean?) {}
        }))
    }
}
