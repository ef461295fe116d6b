/*
 * Fragment counterpart of BaseActivity: subclasses give a layout and two hooks, and the base calls
 * them in a fixed order from onViewCreated.
 */
package com.evravio.drivingtest.book.feature.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * Inflates [layoutId]; [initView] and [initData] run once the view exists, so both may use
 * requireView().
 */
abstract class BaseFragment : Fragment() {

    abstract val layoutId: Int

    abstract fun initView(savedInstanceState: Bundle?)

    abstract fun initData()

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(layoutId, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(savedInstanceState)
        initData()
    }
}
