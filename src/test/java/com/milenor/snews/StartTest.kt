/*
 * Checks the launch: MyApplication's static instance is the running application, and
 * SplashActivity waits three seconds on the main looper before starting HomeActivity and
 * finishing. startHost isn't needed, since HomeActivity is only asked for, never built.
 */
package com.milenor.snews

import com.milenor.snews.config.MyApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun splashOpensHomeAfterThreeSeconds() {
        assertSame(RuntimeEnvironment.getApplication(), MyApplication.getInstance())
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Nothing is started and the splash stays open until the delay ends; idling three seconds
        // fires it.
        assertNull(shadowOf(splash).nextStartedActivity)
        assertFalse(splash.isFinishing)
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        assertEquals(HomeActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
    }
}
