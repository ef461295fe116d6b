/*
 * Collects user feedback (a phone number, free text and a type chosen from a radio group) and
 * submits it to a remote API from a coroutine. initView wires the header, the buttons, the content
 * watcher and the type listener. The type listener keeps selectedFeedbackType in step with the
 * checked radio button and recolours the labels. On submit, the input is validated before a
 * FeedbackBean is built and sent, and the screen closes only when the response code is 200. A
 * contact dialog lets the user copy a fixed contact number to the clipboard.
 */
package com.evravio.drivingtest.book.feature.setting

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.DeviceUtils
import unnamed.ToastUtils
import com.evravio.drivingtest.book.R
import com.evravio.drivingtest.book.feature.base.BaseActivity
import com.evravio.drivingtest.book.network.bean.FeedbackBean

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

import unnamed.ApiFactory
import unnamed.LayoutUtils
import unnamed.PhoneUtils

class FeedbackActivity: BaseActivity() {

    companion object {
        /**
         * The exact length a phone number must have; isValidPhoneNumber rejects any other length
         * before PhoneUtils is consulted.
         */
        private const val PHONE_NUMBER_LENGTH = 11
        /**
         * Used only by the content watcher to show a toast once the text reaches this length; the
         * watcher does not trim or block input.
         */
        private const val MAX_CONTENT_LENGTH = 200

        /**
         * Codes written to FeedbackBean.feedbackType; updateFeedbackTypeSelection maps each one to
         * a single radio button id.
         */
        private const val TYPE_SUGGESTION = 1
        private const val TYPE_COMPLAINT = 2
        private const val TYPE_BUG = 3
        private const val TYPE_OTHER = 99

        /**
         * Hex strings parsed by Color.parseColor on each selection change; the checked type gets
         * COLOR_SELECTED and the rest get COLOR_UNSELECTED.
         */
        private const val COLOR_SELECTED = "#383838"
        private const val COLOR_UNSELECTED = "#888888"

        private const val QQ_CONTACT_NUMBER = "1000000001"
    }

    /**
     * Created on the first showContactDialog call and reused afterwards, so copyContactNumber
     * dismisses the same instance.
     */
    private var contactDialog: Dialog? = null
    /**
     * Defaults to suggestion, so feedback submitted before any radio change is sent as
     * TYPE_SUGGESTION.
     */
    private var selectedFeedbackType = TYPE_SUGGESTION

    override val layoutId: Int
        get() = R.layout.activity_feedback

    override fun initView(savedInstanceState: Bundle?) {
        setupStatusBar()
        setupClickListeners()
        setupContentTextWatcher()
        setupFeedbackTypeListener()
    }

    override fun initData() {
    }

    /**
     * 设置状态栏
     */
    private fun setupStatusBar() {
        val headerLayout = findViewById<RelativeLayout>(R.id.feedback_header)

        // 应用状态栏内边距
        LayoutUtils.fitStatusBar(headerLayout)

        // 设置状态栏为深色文字
        LayoutUtils.setLightStatusBar(this, true)
    }

    /**
     * 设置点击监听器
     */
    private fun setupClickListeners() {
        // 返回按钮
        findViewById<ImageView>(R.id.feedback_back_button).setOnClickListener {
            finish()
        }

        // 提交按钮
        findViewById<TextView>(R.id.feedback_submit_button).setOnClickListener {
            handleSubmitFeedback()
        }

        // 联系客服按钮
        findViewById<TextView>(R.id.feedback_contact_service).setOnClickListener {
            showContactDialog()
        }
    }

    /**
     * 设置内容输入TextWatcher
     */
    private fun setupContentTextWatcher() {
        findViewById<EditText>(R.id.feedback_content_input).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Fires on every change while the length is at least MAX_CONTENT_LENGTH, so each
                // further keystroke at the limit shows the toast again.
                if (
                    findViewById<EditText>(R.id.feedback_content_input).text.length
                    >= MAX_CONTENT_LENGTH
                ) {
                    ToastUtils.showShort("已达到最大输入限制")
                }
            }

            override fun afterTextChanged(s: Editable) {}
        })
    }

    /**
     * 设置反馈类型监听器
     */
    private fun setupFeedbackTypeListener() {
        findViewById<RadioGroup>(R.id.feedback_type_group).setOnCheckedChangeListener { _, checkedId ->
            updateFeedbackTypeSelection(checkedId)
        }
    }

    /**
     * 根据选中项更新反馈类型
     */
    private fun updateFeedbackTypeSelection(checkedId: Int) {
        // An id outside these four cases leaves both the type and the colours unchanged.
        when (checkedId) {
            R.id.feedback_type_suggestion -> {
                selectedFeedbackType = TYPE_SUGGESTION
                updateFeedbackTypeColors(COLOR_SELECTED, COLOR_UNSELECTED, COLOR_UNSELECTED, COLOR_UNSELECTED)
            }
            R.id.feedback_type_complaint -> {
                selectedFeedbackType = TYPE_COMPLAINT
                updateFeedbackTypeColors(COLOR_UNSELECTED, COLOR_SELECTED, COLOR_UNSELECTED, COLOR_UNSELECTED)
            }
            R.id.feedback_type_bug -> {
                selectedFeedbackType = TYPE_BUG
                updateFeedbackTypeColors(COLOR_UNSELECTED, COLOR_UNSELECTED, COLOR_SELECTED, COLOR_UNSELECTED)
            }
            R.id.feedback_type_other -> {
                selectedFeedbackType = TYPE_OTHER
                updateFeedbackTypeColors(COLOR_UNSELECTED, COLOR_UNSELECTED, COLOR_UNSELECTED, COLOR_SELECTED)
            }
        }
    }

    /**
     * 更新反馈类型颜色
     */
    private fun updateFeedbackTypeColors(suggestionColor: String, complaintColor: String,
                                          bugColor: String, otherColor: String) {
        // All four buttons are recoloured on each call, so the previously selected one returns to
        // the unselected colour.
        findViewById<RadioButton>(R.id.feedback_type_suggestion).setTextColor(Color.parseColor(suggestionColor))
        findViewById<RadioButton>(R.id.feedback_type_complaint).setTextColor(Color.parseColor(complaintColor))
        findViewById<RadioButton>(R.id.feedback_type_bug).setTextColor(Color.parseColor(bugColor))
        findViewById<RadioButton>(R.id.feedback_type_other).setTextColor(Color.parseColor(otherColor))
    }

    /**
     * 处理提交反馈
     */
    private fun handleSubmitFeedback() {
        // 获取输入内容
        val phone = findViewById<EditText>(R.id.feedback_phone_input).text.toString().trim()
        val content = findViewById<EditText>(R.id.feedback_content_input).text.toString().trim()

        // The phone is checked before the content, so a 10-character phone with empty content
        // reports only the phone error.
        if (!isValidPhoneNumber(phone)) {
            ToastUtils.showShort("请输入正确的手机号码")
            return
        }

        if (content.isEmpty()) {
            ToastUtils.showShort("反馈内容不能为空")
            return
        }

        // 创建反馈对象
        val feedback = FeedbackBean()
        // App version and device id come from the utility library, not from user input.
        feedback.appVersion = AppUtils.getAppVersionName()
        feedback.deviceId = DeviceUtils.getUniqueDeviceId()
        feedback.phone = phone
        feedback.content = content
        feedback.feedbackType = selectedFeedbackType

        // 发送反馈
        lifecycleScope.launch {

            try {
                val response = ApiFactory(1).create().submitFeedback(feedback)
                // Only code 200 counts as success and closes the screen; any other code keeps the
                // form filled so the user can submit again.
                if (response.code == 200) {
                    ToastUtils.showShort("提交成功")
                    finish()
                } else {
                    ToastUtils.showShort("提交失败")
                }

            } catch (e: Exception) {
                // Any exception thrown while creating the API or making the call ends up here and
                // is reported as a network error.
                ToastUtils.showShort("网络异常，请稍后重试")
            }
        }
    }

    /**
     * 显示联系客服弹窗
     */
    private fun showContactDialog() {
        if (contactDialog == null) {
            contactDialog = Dialog(this, R.style.DialogTheme)
        }

        // The content view and click listeners are set again on every call, so the reused dialog
        // is re-inflated and rebound before it is shown.
        contactDialog?.let { dialog ->
            dialog.setContentView(R.layout.dialog_lxkf)

            // 关闭按钮
            dialog.findViewById<View>(R.id.iv_fock).setOnClickListener {
                dialog.dismiss()
            }

            // 复制按钮
            dialog.findViewById<View>(R.id.tv_copy).setOnClickListener {
                copyContactNumber()
            }

            dialog.setCanceledOnTouchOutside(true)
            dialog.show()
        }
    }

    /**
     * 复制联系方式
     */
    private fun copyContactNumber() {
        // Copies QQ_CONTACT_NUMBER as plain text, confirms with a toast using the application
        // context, then closes the contact dialog.
        val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("QQ Contact", QQ_CONTACT_NUMBER)
        clipboard.setPrimaryClip(clip)
        Toast.makeText(application, "复制成功", Toast.LENGTH_SHORT).show()
        contactDialog?.dismiss()
    }

    /**
     * 验证手机号
     */
    private fun isValidPhoneNumber(phone: String): Boolean {
        // The length test short-circuits, so PhoneUtils only sees 11-character strings; a
        // 10-character input returns false without calling it.
        return phone.length == PHONE_NUMBER_LENGTH && PhoneUtils.isValidChinesePhoneNumber(phone)
    }
}
