/*
 * Keeps the running Application reachable through getInstance and initialises the util library in
 * onCreate; the analytics SDK starts only when initUmengSdk is called, not at launch.
 */
package com.evravio.drivingtest.book.common

import android.app.Application
import com.blankj.utilcode.util.Utils
import com.umeng.commonsdk.UMConfigure

class MyApplication : Application() {

    companion object {
        private const val UMENG_APP_KEY = "YOUR_UMENG_KEY"
        private const val UMENG_CHANNEL = "official"
        /**
         * Assigned in onCreate; calling getInstance before then throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var instance: MyApplication

        /** The running application: the context that the app's helpers take. */
        @JvmStatic
        fun getInstance(): Application = instance
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        Utils.init(this)
    }

    /**
     * Starts analytics; called only after the user has agreed to the agreement.
     */
    fun initUmengSdk() {
        UMConfigure.init(this, UMENG_APP_KEY, UMENG_CHANNEL)
    }
}
