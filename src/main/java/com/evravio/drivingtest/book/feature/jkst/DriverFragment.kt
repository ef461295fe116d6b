/*
 * A driving-test home screen that shows practice statistics and opens practice, mock-exam and
 * reference pages. initView binds every click handler once, and most handlers pass their
 * navigation as a callback to NativeAdLoader.loadInter. The two subject tiles share the
 * subjectCode field, which they set to 1 or 4 and store under the "subject" preference. Later
 * launches read that field when their callback runs. onResume calls refreshStatistics, which
 * re-reads the stored counts and the vehicle "type" preference each time the fragment becomes
 * visible.
 */
package com.evravio.drivingtest.book.feature.jkst

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.evravio.drivingtest.book.R
import com.evravio.drivingtest.book.feature.base.BaseFragment
import java.text.DecimalFormat
import unnamed.ActivityStarter
import unnamed.ClickBinder
import unnamed.ExamKeys
import unnamed.ExaminationTypeDialog
import unnamed.LayoutUtils
import unnamed.NativeAdLoader
import unnamed.PreferenceHelper
import unnamed.WebHelper

class DriverFragment : BaseFragment() {

    /**
     * Starts at 1, matching the first tile. The tile handlers change it to 1 or 4, and the
     * practice, exam and random-answer launches pass it on as an extra.
     */
    private var subjectCode = 1

    override val layoutId: Int
        get() = R.layout.fragment_violation

    override fun initData() {
        // The native ad goes into the fl_home container of this fragment's view.
        NativeAdLoader.loadNative(requireActivity(), requireView().findViewById(R.id.fl_home))
    }

    override fun onResume() {
        super.onResume()
        // Re-reading on every resume lets counts stored by other screens while this one was paused
        // show up on return.
        refreshStatistics()
    }

    @SuppressLint("SetTextI18n")
    private fun refreshStatistics() {
        updateVehicleTypeText()

        // 做题数
        val practiceTotal = PreferenceHelper.getInt(ExamKeys.getTotalKey(1), 0)
        // A missing key gives the default of 0, so a fresh install shows zero questions done. The
        // key uses the literal 1 rather than subjectCode.
        requireView().findViewById<TextView>(R.id.tv_kslx_quantity).text = "已做${practiceTotal}题"

        // 准确率（及格率）
        val examTotal = PreferenceHelper.getInt(ExamKeys.getTotalKey(2), 0)
        // Like the total, this key is built from the literal 2, so the pass rate is the same
        // whichever subject tile is selected.
        val examRight = PreferenceHelper.getInt(ExamKeys.getRightKey(2), 0)
        // The guard avoids dividing by zero. Converting to Double before dividing keeps the
        // fraction: 17 right out of 20 gives 0.85 * 100 = 85.0, shown as "85.0". As Int / Int, 17
        // / 20 would be 0. The pattern "#0.0" keeps one digit before the point and exactly one
        // after, so 2 of 3 shows "66.7".
        if (examTotal > 0) {
            val rate = examRight.toDouble() / examTotal * 100
            requireView().findViewById<TextView>(R.id.tv_mnks_quantity).text =
                "及格率${DecimalFormat("#0.0").format(rate)}%"
        } else {
            // This matches what the format would print for a zero rate, so an empty history looks
            // the same as zero correct answers.
            requireView().findViewById<TextView>(R.id.tv_mnks_quantity).text = "及格率0.0%"
        }
    }

    private fun updateVehicleTypeText() {
        // Any stored value outside the four listed strings, and the default, get the same
        // "C1/C2/C3" label.
        val type = PreferenceHelper.getString("type", "小车")
        val mark = when (type) {
            "客车" -> "A1/A3/B1"
            "货车" -> "A2/B2"
            "摩托车" -> "D/E/F"
            "小车" -> "C1/C2/C3"
            else -> "C1/C2/C3"
        }
        // Both subject tiles show the same licence-class label, so changing the vehicle type
        // updates both at once.
        requireView().findViewById<TextView>(R.id.tv_kmy_2).text = mark
        requireView().findViewById<TextView>(R.id.tv_kms_2).text = mark
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Writes the current field, not a fixed 1, so the stored subject matches subjectCode each
        // time the view is built.
        PreferenceHelper.putInt("subject", subjectCode)

        val rlTop = requireView().findViewById<ImageView>(R.id.rl_top)
        LayoutUtils.fitStatusBar(rlTop)
        LayoutUtils.setLightStatusBar(requireActivity(), true)

        // -------- 扣分相关入口 --------
        ClickBinder.bind(requireView().findViewById(R.id.ll_xfjfzc)) {
            // The four policy entries all open CommonTextActivity. Only the "title" extra differs
            // between them.
            NativeAdLoader.loadInter(requireActivity()) {
                ActivityStarter.internalStartActivity(
                    requireActivity(),
                    CommonTextActivity::class.java,
                    arrayOf("title" to "学法减分政策解读")
                )
            }
        }
        ClickBinder.bind(requireView().findViewById(R.id.ll_xfjfwq)) {
            NativeAdLoader.loadInter(requireActivity()) {
                ActivityStarter.internalStartActivity(
                    requireActivity(),
                    CommonTextActivity::class.java,
                    arrayOf("title" to "学法减分常见误区")
                )
            }
        }
        ClickBinder.bind(requireView().findViewById(R.id.ll_xfjfbh)) {
            NativeAdLoader.loadInter(requireActivity()) {
                ActivityStarter.internalStartActivity(
                    requireActivity(),
                    CommonTextActivity::class.java,
                    arrayOf("title" to "学法减分被驳回")
                )
            }
        }
        ClickBinder.bind(requireView().findViewById(R.id.ll_ptshgd)) {
            NativeAdLoader.loadInter(requireActivity()) {
                ActivityStarter.internalStartActivity(
                    requireActivity(),
                    CommonTextActivity::class.java,
                    arrayOf("title" to "了解平台审核规定")
                )
            }
        }

        // 科目切换
        ClickBinder.bind(requireView().findViewById<RelativeLayout>(R.id.ll_kmy)) {
            // Resetting both tiles first keeps only one tile highlighted. Without it, the tile
            // selected earlier would keep its white text and highlighted background.
            resetSubjectSelection()
            requireView().findViewById<RelativeLayout>(R.id.ll_kmy).setBackgroundResource(R.drawable.shape_main_8)
            requireView().findViewById<TextView>(R.id.tv_kmy_1).setTextColor(resources.getColor(R.color.white))
            requireView().findViewById<TextView>(R.id.tv_kmy_2).setTextColor(resources.getColor(R.color.white))
            requireView().findViewById<ImageView>(R.id.iv_kmy_down).setImageResource(R.mipmap.icon_down_white)
            subjectCode = 1
            // Storing the choice keeps the "subject" preference in step with the field before the
            // statistics are redrawn.
            PreferenceHelper.putInt("subject", subjectCode)
            refreshStatistics()
        }

        ClickBinder.bind(requireView().findViewById<LinearLayout>(R.id.ll_kmy_down)) {
            NativeAdLoader.loadInter(requireActivity()) {
                // The dialog is created only inside the ad callback. Choosing a type triggers a
                // second interstitial, and then refreshStatistics, which re-reads the "type"
                // preference and relabels both tiles.
                val dialog = ExaminationTypeDialog(requireActivity())
                dialog.onTypeSelected = {
                    NativeAdLoader.loadInter(requireActivity()) { refreshStatistics() }
                }
                dialog.show()
            }
        }

        ClickBinder.bind(requireView().findViewById<RelativeLayout>(R.id.ll_kms)) {
            resetSubjectSelection()
            requireView().findViewById<RelativeLayout>(R.id.ll_kms).setBackgroundResource(R.drawable.shape_main_8)
            requireView().findViewById<TextView>(R.id.tv_kms_1).setTextColor(resources.getColor(R.color.white))
            requireView().findViewById<TextView>(R.id.tv_kms_2).setTextColor(resources.getColor(R.color.white))
            requireView().findViewById<ImageView>(R.id.iv_kms_down).setImageResource(R.mipmap.icon_down_white)
            // The second tile uses code 4. This value reaches the "subject" preference and every
            // later launch extra.
            subjectCode = 4
            PreferenceHelper.putInt("subject", subjectCode)
            refreshStatistics()
        }

        ClickBinder.bind(requireView().findViewById<LinearLayout>(R.id.ll_kms_down)) {
            NativeAdLoader.loadInter(requireActivity()) {
                val dialog = ExaminationTypeDialog(requireActivity())
                dialog.onTypeSelected = {
                    NativeAdLoader.loadInter(requireActivity()) { refreshStatistics() }
                }
                dialog.show()
            }
        }

        // 练习 / 模拟考试
        ClickBinder.bind(requireView().findViewById<RelativeLayout>(R.id.rl_kslx)) {
            // subjectCode is read when the callback runs, not when the handler is bound, so the
            // launch uses the most recent tile choice.
            NativeAdLoader.loadInter(requireActivity()) {
                ActivityStarter.internalStartActivity(
                    requireActivity(),
                    StartPracticingActivity::class.java,
                    arrayOf("subject" to subjectCode)
                )
            }
        }

        ClickBinder.bind(requireView().findViewById<RelativeLayout>(R.id.rl_mnks)) {
            NativeAdLoader.loadInter(requireActivity()) {
                ActivityStarter.internalStartActivity(
                    requireActivity(),
                    StartTestActivity::class.java,
                    arrayOf("subject" to subjectCode)
                )
            }
        }

        // 各子模块跳转
        ClickBinder.bind(requireView().findViewById<ImageView>(R.id.iv_jx500)) {
            // This image, iv_zxt and iv_ntgk all call startRandomPractice, so all three open the
            // same randomly ordered question screen for the current subject.
            NativeAdLoader.loadInter(requireActivity()) { startRandomPractice() }
        }

        ClickBinder.bind(requireView().findViewById<ImageView>(R.id.iv_yjdh)) {
            NativeAdLoader.loadInter(requireActivity()) {
                // This launch passes no extras.
                ActivityStarter.internalStartActivity(requireActivity(), JydhActivity::class.java, arrayOf())
            }
        }

        ClickBinder.bind(requireView().findViewById<ImageView>(R.id.iv_zxt)) {
            NativeAdLoader.loadInter(requireActivity()) { startRandomPractice() }
        }

        ClickBinder.bind(requireView().findViewById<ImageView>(R.id.iv_traffic_sign)) {
            NativeAdLoader.loadInter(requireActivity()) {
                ActivityStarter.internalStartActivity(
                    requireActivity(),
                    CommonPictureActivity::class.java,
                    arrayOf("title" to "交通标志")
                )
            }
        }

        ClickBinder.bind(requireView().findViewById<ImageView>(R.id.iv_ntgk)) {
            NativeAdLoader.loadInter(requireActivity()) { startRandomPractice() }
        }

        ClickBinder.bind(requireView().findViewById<ImageView>(R.id.iv_car_picture)) {
            NativeAdLoader.loadInter(requireActivity()) {
                ActivityStarter.internalStartActivity(
                    requireActivity(),
                    CommonPictureActivity::class.java,
                    arrayOf("title" to "车辆图解")
                )
            }
        }

        // 备案号跳转
        requireView().findViewById<TextView>(R.id.tv_home_bah)
            .apply { paint.flags = android.graphics.Paint.UNDERLINE_TEXT_FLAG }
        // Unlike the other handlers, this link opens through WebHelper directly, with no
        // interstitial in front of it.
        ClickBinder.bind(requireView().findViewById<TextView>(R.id.tv_home_bah)) {
            WebHelper.showSkipWeb(
                requireActivity(),
                "https://beian.miit.gov.cn/#/Integrated/recordQuery",
                "ICP/IP地址/域名信息备案管理系统",
                type = 1
            )
        }
    }

    /**
     * Passes the current subject under "subject_type", with "rand" ordering and exam_type 3. The
     * other launches use the key "subject" instead.
     */
    private fun startRandomPractice() {
        ActivityStarter.internalStartActivity(
            requireActivity(),
            AnswerActivity::class.java,
            arrayOf("subject_type" to subjectCode, "sort_type" to "rand", "exam_type" to 3)
        )
    }

    /**
     * Restores both tiles to the unselected style: outlined background, accent title, dark grey
     * label and the plain down icon. The tile handlers call this before highlighting one tile.
     */
    private fun resetSubjectSelection() {
        requireView().findViewById<RelativeLayout>(R.id.ll_kmy).setBackgroundResource(R.drawable.shape_219efe_10_8)
        requireView().findViewById<TextView>(R.id.tv_kmy_1).setTextColor(resources.getColor(R.color.color_accent))
        requireView().findViewById<TextView>(R.id.tv_kmy_2).setTextColor(Color.parseColor("#333333"))
        requireView().findViewById<ImageView>(R.id.iv_kmy_down).setImageResource(R.mipmap.icon_down)

        requireView().findViewById<RelativeLayout>(R.id.ll_kms).setBackgroundResource(R.drawable.shape_219efe_10_8)
        requireView().findViewById<TextView>(R.id.tv_kms_1).setTextColor(resources.getColor(R.color.color_accent))
        requireView().findViewById<TextView>(R.id.tv_kms_2).setTextColor(Color.parseColor("#333333"))
        requireView().findViewById<ImageView>(R.id.iv_kms_down).setImageResource(R.mipmap.icon_down)
    }
}
