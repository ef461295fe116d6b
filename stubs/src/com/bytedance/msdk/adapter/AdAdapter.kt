// Stand-in for the bidding ad SDK's network adapter (not served by any registry): just the
// members BidCandidate calls. A lower priority number ranks first.
package com.bytedance.msdk.adapter

open class AdAdapter(
    private val adapterName: String,
    private val priority: Int,
    private val ready: Boolean = true,
    private val invalid: Boolean = false
) {
    var enabled = true
        private set

    fun comparePriority(other: AdAdapter): Int = priority.compareTo(other.priority)

    fun getAdapterName(): String = adapterName

    fun isReady(): Boolean = ready

    fun isInvalid(): Boolean = invalid

    /** A slot can show this adapter's ad while the adapter is enabled. */
    fun canShow(adUnitId: String?): Boolean = enabled && adUnitId != null

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }
}
