// Stand-in for the analytics SDK's start call (not served by any registry): it records that
// analytics was started, and with which key.
package com.umeng.commonsdk

import android.content.Context

object UMConfigure {
    @JvmStatic
    var appKey: String? = null
        private set

    /**
     * This only records the key, while the library's UMConfigure.init starts the analytics SDK,
     * which then collects and reports usage.
     */
    fun init(context: Context, appKey: String, channel: String) {
        this.appKey = appKey
    }
}
