// Stand-in for the ad SDK's initialisation (not served by any registry): it reports success.
package com.androidx.source.load

import android.content.Context

object AdInit {
    fun get(context: Context, callback: AdCallback) = callback.onInitSuccess()
}
