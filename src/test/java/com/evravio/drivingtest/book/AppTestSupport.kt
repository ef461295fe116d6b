/*
 * Base for the app's Robolectric tests. It starts StubServer once per test class and, before each
 * test, clears objects that outlive a single test. Its helpers run the paused main looper around
 * clicks and waits.
 */
package com.evravio.drivingtest.book

import android.app.Activity
import android.app.Dialog
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.androidx.source.load.AdLoad
import com.kotlin.core.ProxyApi
import org.junit.Before
import org.junit.BeforeClass
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer
import unnamed.ActivityStackManager

/** Starts the stub server once, resets the stand-in switches, and lets the main looper run. */
abstract class AppTestSupport {
    companion object {
        @JvmStatic
        @BeforeClass
        fun startServer() = StubServer.start()
    }

    @Before
    fun resetSwitches() {
        ProxyApi.appSwitch = false
        ProxyApi.marker = false
        ProxyApi.setAgree(false)
        AdLoad.requests.clear()
        ActivityStackManager.activityStack.clear()
    }

    /** Runs the main looper (and real time, for server answers) until [done] holds. */
    fun waitUntil(timeoutMs: Long = 10_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            // Server answers arrive on other threads in real time. Each round therefore runs the
            // queued looper tasks, checks done, then sleeps 20 ms; once past the timeout, check
            // throws an IllegalStateException.
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }

    /**
     * Advances the looper's clock by ms and runs whatever falls due, such as the 3000 ms answer
     * delay.
     */
    fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms))

    /**
     * Removes and returns the next started intent, or null when none was started.
     */
    fun nextStarted(activity: Activity) = shadowOf(activity).nextStartedActivity

    fun latestDialog(): Dialog? = ShadowDialog.getLatestDialog()

    fun <T : View> Dialog.view(id: Int): T = findViewById(id)

    fun click(view: View) {
        view.performClick()
        // Runs the work the click posted before the test checks the result.
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun text(root: View, id: Int): String = root.findViewById<TextView>(id).text.toString()

    /** The texts a person sees on a view tree, in order. */
    fun visibleTexts(root: View): List<String> {
        val out = mutableListOf<String>()
        fun walk(v: View) {
            // isShown is false when the view or any ancestor is hidden, so whole hidden subtrees
            // are skipped.
            if (!v.isShown) return
            if (v is TextView && v.text.isNotBlank()) out.add(v.text.toString().trim())
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        return out
    }

    fun app() = RuntimeEnvironment.getApplication()
}
