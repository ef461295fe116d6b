// Stand-in for the ad SDK's callback (not served by any registry).
package com.androidx.source.load

interface AdCallback {
    fun onInitSuccess() {}
    fun onInitFailed(error: String?) {}
    fun onAdSuccess() {}
    fun onAdClose() {}
}
