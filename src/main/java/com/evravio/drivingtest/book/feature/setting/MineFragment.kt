/*
 * Builds the settings screen: it loads a native ad, shows the installed version, and gives each
 * row a click action. A row may open another activity or a web page, show a fixed toast, or open
 * confirmation dialogs. Account deletion takes two SettingDialog steps in order, and revoking the
 * agreement takes one DeleteUserDialog. Both paths post the shared close task on the main-thread
 * handler three seconds later. That task clears the handler, writes a preference flag and finishes
 * the activity stack. Each dialog is created on first use and kept in a field for reuse.
 */
package com.evravio.drivingtest.book.feature.setting

import android.graphics.Paint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.evravio.drivingtest.book.R
import com.evravio.drivingtest.book.feature.base.BaseFragment
import com.evravio.drivingtest.book.feature.setting.dialog.DeleteUserDialog
import com.evravio.drivingtest.book.feature.setting.dialog.SettingDialog
import unnamed.ActivityStarter
import unnamed.ActivityStackManager
import unnamed.DeviceUtils
import unnamed.LayoutUtils
import unnamed.NativeAdLoader
import unnamed.PreferenceHelper
import unnamed.ToastUtils
import unnamed.WebHelper

class MineFragment : BaseFragment(){
    /**
     * First deletion step, created with mode 0 on the first click and reused on later clicks.
     */
    private var settingDialogOne: SettingDialog? = null
    /**
     * Second deletion step, created with mode 1 only after the first step is confirmed.
     */
    private var settingDialogTwo: SettingDialog? = null
    private var deleteUserDialog: DeleteUserDialog? = null
    /**
     * Bound to the main looper, so the delayed close task runs on the UI thread.
     */
    private var myHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * A single Runnable instance shared by both exit paths, so the handler treats every pending
     * exit as the same task.
     */
    private val myCloseTask = Runnable { exitApp() }

    override val layoutId: Int
        get() = R.layout.fragment_mine

    /**
     * Uses requireView, so it must run only after the fragment's view exists. A versionName of
     * "1.2.0" is shown as "V1.2.0".
     */
    override fun initData() {
        NativeAdLoader.loadNative(requireActivity(), requireView().findViewById<FrameLayout>(R.id.fl_mine))
        val versionName = requireActivity().packageManager.getPackageInfo(requireActivity().packageName, 0).versionName
        requireView().findViewById<TextView>(R.id.tv_version_code).text = "V$versionName"
    }

    override fun initView(savedInstanceState: Bundle?) {
        LayoutUtils.setLightStatusBar(requireActivity(), true)
        // Assigning the flag replaces any other paint flags on this text, which leaves only the
        // underline set.
        requireView().findViewById<TextView>(R.id.tv_copyright_text)
            .paintFlags = Paint.UNDERLINE_TEXT_FLAG
        requireView().findViewById<TextView>(R.id.tv_copyright_text)
            .setOnClickListener { view: View ->
                openIcpRecord(
                    view
                )
            }
        requireView().findViewById<ConstraintLayout>(R.id.cl_version_update)
            .setOnClickListener { _ -> checkVersionUpdate() }
        requireView().findViewById<LinearLayout>(R.id.cl_feedback).setOnClickListener { view: View ->
            openFeedback(
                view
            )
        }
        requireView().findViewById<ConstraintLayout>(R.id.cl_about_us).setOnClickListener { view: View ->
            openAboutUs(
                view
            )
        }
        requireView().findViewById<LinearLayout>(R.id.cl_user_agreement).setOnClickListener { view: View
                                                                                              ->
            openUserAgreement(
                view
            )
        }
        requireView().findViewById<LinearLayout>(R.id.cl_privacy_policy).setOnClickListener { view: View
                                                                                              ->
            openPrivacyPolicy(
                view
            )
        }
        requireView().findViewById<ConstraintLayout>(R.id.cl_revoke_agreement).setOnClickListener { view: View
                                                                                                     ->
            showDeleteUserDialog(
                view
            )
        }
        // For devices whose brand string starts with this prefix, the deletion row is hidden. Its
        // click listener is still attached below.
        if (DeviceUtils.getDeviceBrand(requireActivity()).startsWith("vivo")) {
            requireView().findViewById<ConstraintLayout>(R.id.cl_account_deletion).visibility = View.GONE
        }

        requireView().findViewById<ConstraintLayout>(R.id.cl_account_deletion)
            .setOnClickListener { view: View -> onAccountDeletionClick(view) }
    }

    private fun openFeedback(view: View?) {
        ActivityStarter.internalStartActivity(
            requireActivity(),
            FeedbackActivity::class.java,
            emptyArray()
        )
    }

    private fun openAboutUs(view: View?) {
        ActivityStarter.internalStartActivity(
            requireActivity(),
            AboutUsActivity::class.java,
            emptyArray()
        )
    }

    private fun checkVersionUpdate() {
        // Shows the same toast every time. No update lookup is made.
        ToastUtils.showShort("您已是最新版本")
    }

    private fun onAccountDeletionClick(view: View) {
        if (settingDialogOne == null) {
            settingDialogOne = SettingDialog(requireActivity(), 0)
        }
        // The listener is set again on each click. The second step opens only when the first step
        // is confirmed.
        settingDialogOne!!.setOnConfirmListener { this.showSettingDialogTwo() }
        settingDialogOne!!.show()
    }

    private fun showSettingDialogTwo() {
        if (settingDialogTwo == null) {
            settingDialogTwo = SettingDialog(requireActivity(), 1)
        }
        settingDialogTwo!!.setOnConfirmListener {
            ToastUtils.showShort("已注销，3s后将自动退出应用")
            // The close task runs 3000 ms later, which leaves time for the toast to show before
            // the app closes.
            myHandler.postDelayed(myCloseTask, 3000)
        }
        settingDialogTwo!!.show()
    }

    private fun showDeleteUserDialog(view: View?) {
        if (deleteUserDialog == null) {
            deleteUserDialog = DeleteUserDialog(requireActivity())
        }
        // Revoking uses the same delayed close task as account deletion.
        deleteUserDialog!!.setOnRevokeListener {
            ToastUtils.showShort("已撤销协议，3s后将自动退出应用")
            myHandler.postDelayed(myCloseTask, 3000)
        }
        deleteUserDialog!!.show()
    }


    private fun openPrivacyPolicy(view: View?) {
        // WebHelper receives a page key and a title for the page it opens.
        WebHelper.openWebPage(
            requireActivity(),
            "privacy_user_agreement",
            "隐私协议",
            0,
            0
        )
    }


    private fun openUserAgreement(view: View?) {
        WebHelper.openWebPage(
            requireActivity(),
            "app_user_agreement",
            "用户协议",
            0,
            0
        )
    }

    private fun openIcpRecord(view: View?) {
        // Opens an external record lookup page with its title, passing type = 1.
        WebHelper.showSkipWeb(
            requireActivity(),
            "https://beian.miit.gov.cn/#/Integrated/recordQuery",
            "ICP/IP地址/域名信息备案管理系统",
            type = 1
        )
    }

    private fun exitApp() {
        // Passing null removes every pending post on this handler. If several close tasks were
        // queued by repeated confirms, none of the others will run after this one.
        myHandler.removeCallbacksAndMessages(null)
        // Stores false under the splash config key before all activities are finished.
        PreferenceHelper.put("app_splash_config", false)
        ActivityStackManager.finishAllActivities()
    }
}
