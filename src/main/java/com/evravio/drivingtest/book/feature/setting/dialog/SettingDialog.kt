/*
 * One dialog class serves both deletion prompts: the step passed in picks the title and message,
 * while the buttons behave the same at either step.
 */
package com.evravio.drivingtest.book.feature.setting.dialog

import android.app.Activity
import android.widget.TextView
import com.evravio.drivingtest.book.R
import unnamed.BaseDialog

/**
 * One step of account deletion: step 0 asks, step 1 asks again. Confirm calls the listener.
 */
class SettingDialog(activity: Activity, private val step: Int) : BaseDialog(activity) {
    private var onConfirm: (() -> Unit)? = null

    fun setOnConfirmListener(listener: () -> Unit) {
        onConfirm = listener
    }

    override fun getLayoutResId(): Int = R.layout.dialog_setting

    override fun initViews() {
        // Only 0 gives the first prompt; 1 or any other value gives the repeat prompt.
        findViewById<TextView>(R.id.tv_setting_title).text = if (step == 0) "注销账号" else "再次确认"
        findViewById<TextView>(R.id.tv_setting_content).text = if (step == 0) {
            "注销账号后，您在本应用的全部记录将被清除且无法恢复，确定要注销吗？"
        } else {
            "注销后数据无法找回，应用将退出。是否确认注销？"
        }
        findViewById<TextView>(R.id.tv_setting_cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_setting_confirm).setOnClickListener {
            // Dismissed before the listener runs, so a listener that opens step 1 shows it with
            // step 0 already closed.
            dismiss()
            onConfirm?.invoke()
        }
    }
}
