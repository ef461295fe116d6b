// Stand-in for the ad SDK's loaders (not served by any registry): no ad is shown, and each
// full-screen ad reports itself closed at once. Every request is counted, so a run can see it.
package com.androidx.source.load

import android.app.Activity
import android.view.ViewGroup

object AdLoad {
    /** The slot ids asked for, in order. */
    @JvmStatic
    val requests = mutableListOf<String>()

    /** Splash ad into [container]. */
    fun loadS(activity: Activity, slotId: String, container: ViewGroup, flag: Boolean, callback: AdCallback) {
        requests.add(slotId)
        callback.onAdClose()
    }

    /** Interstitial. */
    fun loadI(activity: Activity, slotId: String, flag: Boolean, callback: AdCallback) {
        requests.add(slotId)
        callback.onAdClose()
    }

    /** Rewarded video. */
    fun loadR(activity: Activity, slotId: String, callback: AdCallback) {
        requests.add(slotId)
        callback.onAdClose()
    }

    /** Native ad into [container]; none is drawn. */
    fun loadN(activity: Activity, slotId: String, container: ViewGroup, type: Int, callback: AdCallback) {
        requests.add(slotId)
    }
}
