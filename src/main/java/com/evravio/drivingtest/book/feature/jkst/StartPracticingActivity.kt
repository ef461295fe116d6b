/*
 * Shows a practice start screen for one subject, with the stored answer accuracy and the chosen
 * car type, and sends the user on to AnswerActivity. initView reads the subject code, sets the
 * title, fills the statistics and binds the buttons. refreshStatistics runs at start and again
 * whenever the car-type dialog reports a choice. Both practice buttons launch the same answer
 * screen with the subject code and close this one.
 */
package com.evravio.drivingtest.book.feature.jkst

import android.annotation.SuppressLint
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.evravio.drivingtest.book.R
import com.evravio.drivingtest.book.feature.base.BaseActivity
import java.text.DecimalFormat
import unnamed.ActivityStarter
import unnamed.ClickBinder
import unnamed.ExamKeys
import unnamed.ExaminationTypeDialog
import unnamed.LayoutUtils
import unnamed.NativeAdLoader
import unnamed.PreferenceHelper

class StartPracticingActivity : BaseActivity() {
    /**
     * Defaults to 1; initView replaces it with the "subject" extra, and startPractice passes it on
     * as "subject_type".
     */
    private var subjectCode = 1

    override val layoutId: Int
        get() = R.layout.activity_start_practicting

    override fun initView(savedInstanceState: Bundle?) {

        LayoutUtils.fitStatusBar(findViewById<RelativeLayout>(R.id.rl_top))

        subjectCode = intent.getIntExtra("subject", 1)

        // Only 4 selects the subject-four title; 1 or any other value shows the subject-one title.
        findViewById<TextView>(R.id.tv_title).text = when (subjectCode) {
            4 -> "科目四练习"
            else -> "科目一练习"
        }

        refreshStatistics()

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

        ClickBinder.bind(findViewById<TextView>(R.id.tv_car_type), object : ClickBinder.ClickCallback {
            override fun onClick() {
                ExaminationTypeDialog(this@StartPracticingActivity).apply {
                    // Re-reading after a choice keeps the car-type label and accuracy in step with
                    // what was stored.
                    onTypeSelected = { refreshStatistics() }
                }.show()
            }
        })

        ClickBinder.bind(findViewById<TextView>(R.id.tv_kslx), object : ClickBinder.ClickCallback {
            override fun onClick() {
                startPractice()
            }
        })
        ClickBinder.bind(findViewById<TextView>(R.id.tv_jxlx), object : ClickBinder.ClickCallback {
            override fun onClick() {
                startPractice()
            }
        })
    }

    @SuppressLint("SetTextI18n")
    private fun refreshStatistics() {
        // The keys are built for type 1 on every call, whatever subjectCode holds.
        val type = 1
        val totalKey = ExamKeys.getTotalKey(type)
        val rightKey = ExamKeys.getRightKey(type)

        val total = PreferenceHelper.getInt(totalKey, 0)
        val right = PreferenceHelper.getInt(rightKey, 0)

        // Checking total first avoids dividing by zero; with right 7 and total 9, 7/9*100 = 77.77…
        // formats with "#0.0" as "77.8%".
        if (total > 0) {
            val fmt = DecimalFormat("#0.0")
            findViewById<TextView>(R.id.tv_accuracy).text = fmt.format(right.toDouble() / total * 100) + "%"
        } else {
            findViewById<TextView>(R.id.tv_accuracy).text = "0%"
        }

        // "小车" is shown when nothing is stored under "type".
        val carType = PreferenceHelper.getString("type", "小车")
        findViewById<TextView>(R.id.tv_car_type).text = carType
    }

    private fun startPractice() {
        ActivityStarter.internalStartActivity(
            this,
            AnswerActivity::class.java,
            arrayOf("subject_type" to subjectCode)
        )
        // Because this screen finishes after the launch, going back from the answer screen does
        // not return here.
        finish()
    }

    override fun initData() {
        NativeAdLoader.loadNative(this, findViewById<FrameLayout>(R.id.fl_kslx))
    }
}
