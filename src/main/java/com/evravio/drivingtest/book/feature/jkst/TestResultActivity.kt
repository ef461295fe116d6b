/*
 * Shows the outcome of a finished exam and offers two ways to keep practising. initView reads the
 * score and remaining time from the launching intent, then shows the time used, the score and a
 * pass or fail label. It also binds two buttons: each calls loadInter, and its callback starts
 * AnswerActivity with the stored subject and then finishes this screen. initData loads a native ad
 * into fl_result.
 */
package com.evravio.drivingtest.book.feature.jkst

import android.os.Bundle

import com.evravio.drivingtest.book.R
import com.evravio.drivingtest.book.feature.base.BaseActivity
import kotlinx.android.synthetic.main.activity_test_result.*

import unnamed.ActivityStarter
import unnamed.ClickBinder
import unnamed.LayoutUtils
import unnamed.PreferenceHelper
import unnamed.loadInter
import unnamed.loadNative

class TestResultActivity : BaseActivity() {

    companion object {
        const val PASS_SCORE = AnswerActivity.PASS_SCORE
        const val EXAM_TIME_MILLIS = AnswerActivity.EXAM_TIME_LIMIT
    }

    /**
     * Splits seconds into whole minutes and zero-padded seconds, so 125 gives "2分05秒"; minutes are
     * never rolled into hours.
     */
    private fun formatDuration(totalSeconds: Long): String {
        val minutes: Long = totalSeconds / 60
        val seconds: Long = totalSeconds % 60
        return String.format("%d分%02d秒", minutes, seconds)
    }

    override fun initView(savedInstanceState: Bundle?) {
        LayoutUtils.fitStatusBar(rl_top)

        // This is treated as seconds because it is subtracted from the limit divided by 1000; a
        // missing extra gives 0, so the whole limit counts as used.
        val remainingTime = intent.getLongExtra("remainingTime", 0L)

        // 计算用时：总时间 - 剩余时间
        val timesUsed = EXAM_TIME_MILLIS / 1000 - remainingTime
        // With a 2,700,000 ms limit and 600 s remaining, 2100 s are used and shown as "35分00秒".
        tv_use_time.text = formatDuration(timesUsed)

        val score = intent.getIntExtra("score", 0)
        tv_score.text = score.toString()

        // The comparison is inclusive, so a score equal to PASS_SCORE passes.
        val resultStatus = if (score >= PASS_SCORE) "及格" else "不及格"
        tv_result.text = resultStatus

        iv_back.setOnClickListener { finish() }
        ClickBinder.bind(tv_qtslx, object : ClickBinder.ClickCallback {
            override fun onClick() {
                this@TestResultActivity.loadInter {
                    // Only subject_type is passed here, defaulting to 1 when no "subject"
                    // preference is stored.
                    ActivityStarter.internalStartActivity(this@TestResultActivity, AnswerActivity::class.java, arrayOf(
                        "subject_type" to PreferenceHelper["subject", 1]
                    ))
                    // This runs only when loadInter invokes the callback, so the screen closes
                    // right after the new one is started.
                    finish()
                }
            }
        })
        ClickBinder.bind(tv_cxk, object : ClickBinder.ClickCallback {
            override fun onClick() {
                this@TestResultActivity.loadInter {
                    // Unlike the other button, this one also sends exam_type 2 and sort_type
                    // "rand" along with the subject.
                    ActivityStarter.internalStartActivity(
                        this@TestResultActivity,
                        AnswerActivity::class.java,
                        arrayOf(
                            "exam_type" to 2,
                            "subject_type" to PreferenceHelper["subject", 1],
                            "sort_type" to "rand"
                        )
                    )
                    finish()
                }
            }
        })
    }

    override fun initData() {
        loadNative(fl_result)
    }

    override val layoutId: Int
        get() = R.layout.activity_test_result
}
