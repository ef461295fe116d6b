/*
 * Shows the about screen: the top bar is fitted to the status bar, the back icon closes the
 * activity, and the version line shows the app's version name.
 */
package com.evravio.drivingtest.book.feature.setting

import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.evravio.drivingtest.book.R
import com.evravio.drivingtest.book.feature.base.BaseActivity
import com.blankj.utilcode.util.AppUtils
import unnamed.LayoutUtils

class AboutUsActivity : BaseActivity() {
    override val layoutId: Int
        get() = R.layout.activity_about_us

    override fun initView(savedInstanceState: Bundle?) {
        // 适配沉浸式状态栏
        val topView = findViewById<RelativeLayout>(R.id.rl_about_us_top)
        LayoutUtils.fitStatusBar(topView)
        LayoutUtils.setLightStatusBar(this, true)

        findViewById<ImageView>(R.id.iv_about_us_back).setOnClickListener {
            finish()
        }
    }

    override fun initData() {
        // The version name gets a V in front, so "2.1.0" shows as "V2.1.0".
        findViewById<TextView>(R.id.tv_about_us_version).text = "V${AppUtils.getAppVersionName()}"
    }
}
