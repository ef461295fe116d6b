/*
 * Each subclass supplies only its layout and two init hooks. The base owns the lifecycle order,
 * the back-press veto and a per-instance cache of view lookups, which the synthetic view getters
 * read through findCachedViewById.
 */
package com.evravio.drivingtest.book.feature.base

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import unnamed.ActivityStackManager

/**
 * Every screen: inflates [layoutId], then runs [initView] and [initData]. Each activity is kept in
 * ActivityStackManager while it lives, so finishAllActivities closes the app.
 */
abstract class BaseActivity : AppCompatActivity() {

    abstract val layoutId: Int

    /**
     * A view found as null is not kept: getOrPut treats a stored null as absent, so a missing id
     * is looked up again on each call.
     */
    private val viewCache = HashMap<Int, View?>()

    abstract fun initView(savedInstanceState: Bundle?)

    abstract fun initData()

    /**
     * Back presses go through here first; true means the screen has handled the press.
     */
    open fun onBackPressedHandled(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityStackManager.pushActivity(this)
        // The layout must be set before initView, which looks up views of this layout.
        setContentView(layoutId)
        initView(savedInstanceState)
        initData()
    }

    override fun onBackPressed() {
        if (!onBackPressedHandled()) {
            super.onBackPressed()
        }
    }

    /** Looks a view up once and keeps it, as the synthetic view properties do. */
    fun findCachedViewById(id: Int): View? = viewCache.getOrPut(id) { findViewById(id) }

    override fun onDestroy() {
        ActivityStackManager.activityStack.remove(this)
        super.onDestroy()
    }
}
