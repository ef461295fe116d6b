// Stand-in for the bidding ad SDK's ad slot (not served by any registry).
package com.bytedance.msdk.api.slot

class AdSlot(private val adUnitId: String) {
    fun getAdUnitId(): String = adUnitId
}
