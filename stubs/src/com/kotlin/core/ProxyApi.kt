// Stand-in for the remote switch and ad-slot service that the app's ad SDK comes with (not
// served by any registry). The switches start off; a run sets appSwitch / marker to take the
// ad paths.
package com.kotlin.core

object ProxyApi {
    const val LUCK_SPLASH = "splash"
    const val LUCK_NATIVE = "native"
    const val LUCK_INTER = "inter"
    const val LUCK_REWARD = "reward"

    @JvmStatic
    var appSwitch = false

    @JvmStatic
    var marker = false

    /** What the app last told the service about the user's agreement. */
    @JvmStatic
    var agreed = false
        private set

    fun isAppSwitch(): Boolean = appSwitch

    fun isMarker(): Boolean = marker

    /** The ad slot id for a placement. */
    fun getAppLuck(placement: String): String = "slot_$placement"

    /** Asks for the remote config; the stand-in's switches are already set, so it answers at once. */
    fun getAcquire(callback: () -> Unit) = callback()

    /** Reports a launch; the stand-in has nowhere to send it. */
    fun uploadLaunchApp() {
    }

    fun setAgree(agree: Boolean) {
        agreed = agree
    }
}
