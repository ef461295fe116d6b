/*
 * Confirmation step before revoking the agreement: the dialog only dismisses itself and hands off,
 * leaving the revoke work to the listener the caller sets.
 */
package com.evravio.drivingtest.book.feature.setting.dialog

import android.app.Activity
import android.widget.TextView
import com.evravio.drivingtest.book.R
import unnamed.BaseDialog

/**
 * Asks before revoking the agreement; confirm calls the revoke listener.
 */
class DeleteUserDialog(activity: Activity) : BaseDialog(activity) {
    /**
     * Null until setOnRevokeListener is called; without it, confirm only closes the dialog.
     */
    private var onRevoke: (() -> Unit)? = null

    fun setOnRevokeListener(listener: () -> Unit) {
        onRevoke = listener
    }

    override fun getLayoutResId(): Int = R.layout.dialog_setting

    override fun initViews() {
        findViewById<TextView>(R.id.tv_setting_title).text = "撤销协议"
        findViewById<TextView>(R.id.tv_setting_content).text =
            "撤销同意后应用将退出，下次启动时需要重新同意用户协议与隐私协议。"
        findViewById<TextView>(R.id.tv_setting_cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_setting_confirm).setOnClickListener {
            // Dismissed first, so the dialog is already closed when the listener runs.
            dismiss()
            onRevoke?.invoke()
        }
    }
}
