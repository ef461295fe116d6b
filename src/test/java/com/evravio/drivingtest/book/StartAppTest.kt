/*
 * Drives a first launch end to end under Robolectric: the launcher intent opens SplashActivity,
 * its agreement dialog is accepted, the stored results are checked, and the MainActivity intent it
 * starts is built and its visible texts compared.
 */
package com.evravio.drivingtest.book

import com.evravio.drivingtest.book.feature.MainActivity
import com.evravio.drivingtest.book.feature.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import unnamed.PreferenceHelper

/**
 * The app's start, as its host starts it: the launcher activity, the agreement, the main screen.
 * Prints what each screen shows (README: the start command runs this class).
 */
@RunWith(RobolectricTestRunner::class)
class StartAppTest : AppTestSupport() {
    @Test
    fun firstLaunchAgreesAndReachesMainScreen() {
        // The intent comes from the package manager, so this also checks that SplashActivity is
        // the declared launcher.
        val launch = app().packageManager.getLaunchIntentForPackage(app().packageName)!!
        assertEquals(SplashActivity::class.java.name, launch.component!!.className)
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
        println("== splash: " + visibleTexts(splash.window.decorView))
        val agreement = latestDialog()!!
        println("== agreement: " + visibleTexts(agreement.window!!.decorView))
        click(agreement.view(R.id.tv_agree))
        // Agreeing sets the flag, but the agreement links arrive asynchronously, so the test polls
        // until the user link is stored.
        waitUntil { PreferenceHelper.getString("app_user_agreement") != null }
        assertTrue(PreferenceHelper.getBoolean("app_splash_config"))
        assertTrue(PreferenceHelper.getString("privacy_user_agreement")!!.endsWith("/pages/privacy.html"))
        // Two seconds of clock time pass before the splash is expected to have started
        // MainActivity and to be finishing.
        idleFor(2000)
        val intent = nextStarted(splash)
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        assertTrue(splash.isFinishing)

        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        val texts = visibleTexts(main.window.decorView)
        println("== main: $texts")
        // The main screen must show its tab labels and both subject names.
        assertTrue(texts.containsAll(listOf("首页", "我的", "科目一", "科目四")))
    }
}
