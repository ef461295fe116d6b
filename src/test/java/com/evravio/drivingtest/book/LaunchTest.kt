/*
 * Robolectric tests of the splash screen. They cover the first-launch agreement dialog, the later
 * launch that goes straight to MainActivity after 2000 ms, and the two splash ad requests made
 * when ads and marker are on.
 */
package com.evravio.drivingtest.book

import com.androidx.source.load.AdLoad
import com.evravio.drivingtest.book.feature.MainActivity
import com.evravio.drivingtest.book.feature.splash.SplashActivity
import com.kotlin.core.ProxyApi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import unnamed.PreferenceHelper

@RunWith(RobolectricTestRunner::class)
class LaunchTest : AppTestSupport() {

    @Test
    fun disagreeClosesTheApp() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Only a first launch shows the agreement dialog; disagreeing finishes the splash.
        click(latestDialog()!!.view(R.id.tv_disagree))
        assertTrue(splash.isFinishing)
        // Disagreeing saves nothing and leaves the agreement unset.
        assertFalse(PreferenceHelper.getBoolean("app_splash_config"))
        assertFalse(ProxyApi.agreed)
    }

    @Test
    fun laterLaunchSkipsTheDialog() {
        PreferenceHelper.put("app_splash_config", true)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertNull(latestDialog())
        // Nothing has started at 1900 ms, and MainActivity has started by 2000 ms.
        idleFor(1900)
        assertNull(nextStarted(splash))
        idleFor(100)
        assertEquals(MainActivity::class.java.name, nextStarted(splash).component!!.className)
    }

    @Test
    fun adsAndMarkerOnShowTwoSplashAdsThenOpenMain() {
        PreferenceHelper.put("app_splash_config", true)
        ProxyApi.appSwitch = true
        ProxyApi.marker = true
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val slot = ProxyApi.getAppLuck(ProxyApi.LUCK_SPLASH)
        // Both requests use the same splash slot.
        assertEquals(listOf(slot, slot), AdLoad.requests)
        idleFor(2000)
        assertEquals(MainActivity::class.java.name, nextStarted(splash).component!!.className)
    }
}
