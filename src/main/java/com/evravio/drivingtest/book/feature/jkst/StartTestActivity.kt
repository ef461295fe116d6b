/*
 * Serves as the entry screen for a mock exam. It titles itself from the "subject" intent extra and
 * shows the stored vehicle type and answer accuracy. Two buttons each wait for a rewarded ad and
 * then open AnswerActivity. subjectCode is set once in initView and read later by both button
 * callbacks, so the chosen subject is forwarded to the answer screen. Accuracy is computed both
 * through refreshStatistics in initView and again in initData, and the type dialog re-runs
 * refreshStatistics after a selection.
 */
package com.evravio.drivingtest.book.feature.jkst

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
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

class StartTestActivity : BaseActivity() {

    /**
     * Holds 1 until initView overwrites it from the intent; both launch callbacks read it only
     * when clicked, so they always see the value from the intent.
     */
    private var subjectCode = 1

    /**
     * Reads the total and right counters stored under ExamKeys index 2, both defaulting to 0, so a
     * fresh install shows "0%".
     */
    private fun updateAccuracy(){
        val totalKey = ExamKeys.getTotalKey(2)
        val rightKey = ExamKeys.getRightKey(2)
        val total = PreferenceHelper.getInt(totalKey, 0)
        val right = PreferenceHelper.getInt(rightKey, 0)
        findViewById<TextView>(R.id.tv_accuracy).text = if (total > 0){
            // Percentage of right answers to total answers, one decimal place: 45 right out of 50
            // gives "90.0%". The total > 0 guard avoids dividing by zero when nothing has been
            // recorded yet.
            DecimalFormat("#0.0").format((right.toDouble()/total.toDouble())*100)+"%"
        }else{
            "0%"
        }
    }

    @SuppressLint("SetTextI18n")
    private fun refreshStatistics() {
        setCarTypeText()
        updateAccuracy()
    }

    /**
     * Reads the same preference twice: the raw value goes to tv_car_type, and a mapped label with
     * licence classes goes to tv_test_type; a missing or unrecognised value falls back to the
     * first label, matching the default.
     */
    private fun setCarTypeText() {
        findViewById<TextView>(R.id.tv_car_type).text =
            PreferenceHelper.getString("type", "小车")
        val typeName = when (PreferenceHelper.getString("type", "小车")) {
            "小车" -> "小车（C1/C2/C3）"
            "客车" -> "客车（A1/A3/B1）"
            "货车" -> "货车（A2/B2）"
            "摩托车" -> "摩托车（D/E/F）"
            else -> "小车（C1/C2/C3）"
        }
        findViewById<TextView>(R.id.tv_test_type).text = typeName
    }

    /**
     * Only the first five characters, the leading label up to its colon, are turned grey; the rest
     * keeps the TextView's own colour, and the exclusive flags keep text inserted at either edge
     * uncoloured.
     */
    private fun setExamRuleText() {
        val color = Color.parseColor("#999999")
        val string =
            "出题标准：模拟考试下不能修改答案，每错一题扣一分，错题累计超过10道，考试不用过，系统自动提醒交卷。"

        val spString = SpannableString(string)
        spString.setSpan(ForegroundColorSpan(color), 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        findViewById<TextView>(R.id.tv_ctbz).text = spString
    }

    override fun initView(savedInstanceState: Bundle?) {
        val top = findViewById<RelativeLayout>(R.id.rl_top)
        LayoutUtils.fitStatusBar(top)
        // A missing extra gives 1; any other code except 4 shows the subject-one title, yet
        // subjectCode keeps that value and is still passed on.
        subjectCode = intent.getIntExtra("subject", 1)
        findViewById<TextView>(R.id.tv_title).text =
            when (subjectCode) {
                1 -> "科目一模拟考试"
                4 -> "科目四模拟考试"
                else -> "科目一模拟考试"
            }
        refreshStatistics()
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        val carType = findViewById<TextView>(R.id.tv_car_type)
        ClickBinder.bind(carType, object : ClickBinder.ClickCallback {
            override fun onClick() {
                val examinationTypeDialog = ExaminationTypeDialog(this@StartTestActivity)
                // Refreshes both the type labels and the accuracy once the user picks a type.
                examinationTypeDialog.onTypeSelected = {
                    refreshStatistics()
                }
                examinationTypeDialog.show()
            }
        })
        val zlxyx = findViewById<TextView>(R.id.tv_zlxyx)
        ClickBinder.bind(zlxyx, object : ClickBinder.ClickCallback {
            override fun onClick() {
                val act = this@StartTestActivity
                // Show a rewarded ad first, then open the answer screen
                NativeAdLoader.loadReward(act) {
                    ActivityStarter.internalStartActivity(
                        act,
                        AnswerActivity::class.java, arrayOf(
                            Pair("subject_type", subjectCode)
                        )
                    )
                    // Finishing only inside the reward callback means this screen stays open if
                    // that callback never runs, and is removed from the back stack once the answer
                    // screen starts.
                    act.finish()
                }
            }
        })
        val ksks = findViewById<TextView>(R.id.tv_ksks)
        ClickBinder.bind(ksks, object : ClickBinder.ClickCallback {
            override fun onClick() {
                val act = this@StartTestActivity
                NativeAdLoader.loadReward(act) {
                    // Unlike the other button, this adds exam_type 2 and sort_type "rand"
                    // alongside the subject.
                    ActivityStarter.internalStartActivity(
                        act,
                        AnswerActivity::class.java, arrayOf(
                            Pair("exam_type", 2),
                            Pair("subject_type", subjectCode),
                            Pair("sort_type", "rand")
                        )
                    )
                    act.finish()
                }
            }
        })
    }

    override fun initData() {
        val adContainer = findViewById<FrameLayout>(R.id.fl_mnks)
        NativeAdLoader.loadNative(this, adContainer)
        setExamRuleText()
        // Accuracy is recomputed here even though refreshStatistics in initView has already set
        // it.
        updateAccuracy()
    }

    override val layoutId: Int
        get() = R.layout.activity_start_test

}
