/*
 * Every ad call first reads ProxyApi.isAppSwitch. The interstitial and reward calls tie the
 * caller's follow-up to the ad's close event, so the caller's flow continues from the same place
 * either way.
 */
package unnamed

import android.app.Activity
import android.view.ViewGroup
import com.androidx.source.load.AdCallback
import com.androidx.source.load.AdLoad
import com.kotlin.core.ProxyApi

/**
 * The app's ad calls. With the remote switch off no ad loads and each callback runs at once; with
 * it on the callback runs when the ad reports closed.
 */
object NativeAdLoader {
    fun loadNative(activity: Activity, container: ViewGroup, type: Int = 0) {
        if (ProxyApi.isAppSwitch()) {
            AdLoad.loadN(activity, ProxyApi.getAppLuck(ProxyApi.LUCK_NATIVE), container, type, object : AdCallback {})
        }
    }

    fun loadInter(activity: Activity, flag: Boolean = true, callback: () -> Unit) {
        // return callback() runs the callback at once and returns; no ad is requested.
        if (!ProxyApi.isAppSwitch()) return callback()
        AdLoad.loadI(activity, ProxyApi.getAppLuck(ProxyApi.LUCK_INTER), flag, closedThen(callback))
    }

    fun loadReward(activity: Activity, callback: () -> Unit) {
        if (!ProxyApi.isAppSwitch()) return callback()
        AdLoad.loadR(activity, ProxyApi.getAppLuck(ProxyApi.LUCK_REWARD), closedThen(callback))
    }

    /**
     * Only onAdClose is overridden; if the ad never reports closed, the callback never runs.
     */
    private fun closedThen(callback: () -> Unit) = object : AdCallback {
        override fun onAdClose() = callback()
    }
}

/**
 * Extension shortcuts; loadNative always passes type 0.
 */
fun Activity.loadInter(flag: Boolean = true, callback: () -> Unit) = NativeAdLoader.loadInter(this, flag, callback)

fun Activity.loadNative(container: ViewGroup) = NativeAdLoader.loadNative(this, container)
