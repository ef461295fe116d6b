/*
 * Text screen for the law-study topics: the top bar is fitted under the status bar, the header
 * shows the passed title, and the body text resource is chosen by matching that title.
 */
package com.evravio.drivingtest.book.feature.jkst

import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.evravio.drivingtest.book.R
import com.evravio.drivingtest.book.feature.base.BaseActivity
import unnamed.LayoutUtils

/**
 * Shows one law-study topic: the "title" extra picks its text.
 */
class CommonTextActivity : BaseActivity() {
    override val layoutId: Int
        get() = R.layout.activity_common_text

    override fun initView(savedInstanceState: Bundle?) {
        LayoutUtils.fitStatusBar(findViewById<RelativeLayout>(R.id.rl_top))
        val title = intent.getStringExtra("title")
        findViewById<TextView>(R.id.tv_text_title).text = title
        // Three titles select their own text; any other title, including a null one from a missing
        // extra, falls to the policy text.
        findViewById<TextView>(R.id.tv_text_content).setText(
            when (title) {
                "学法减分常见误区" -> R.string.law_study_mistakes
                "学法减分被驳回" -> R.string.law_study_rejected
                "了解平台审核规定" -> R.string.law_study_platform
                else -> R.string.law_study_policy
            }
        )
        findViewById<ImageView>(R.id.iv_text_back).setOnClickListener { finish() }
    }

    /**
     * Left empty: everything this screen shows is set in initView.
     */
    override fun initData() {
    }
}
