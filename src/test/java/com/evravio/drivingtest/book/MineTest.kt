/*
 * Robolectric tests of the settings tab of MainActivity, which each test reaches through mine() on
 * a fresh activity. A test drives views by id, then checks the latest toast, the intent the screen
 * started, the latest dialog, the stored preferences or what StubServer.feedbacks received. The
 * test builds any screen opened from the tab from the intent that was started, because Robolectric
 * records a started activity without launching it. Preferences the tab depends on are put before
 * mine() builds the screen.
 */
package com.evravio.drivingtest.book

import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.EditText
import com.evravio.drivingtest.book.feature.MainActivity
import com.evravio.drivingtest.book.feature.setting.AboutUsActivity
import com.evravio.drivingtest.book.feature.setting.FeedbackActivity
import com.evravio.drivingtest.book.feature.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import unnamed.PreferenceHelper
import unnamed.WebActivity

@RunWith(RobolectricTestRunner::class)
class MineTest : AppTestSupport() {

    /**
     * setup() takes the activity through create, start and resume, so the click on ll_three lands
     * on a laid-out screen.
     */
    private fun mine(): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        click(main.findViewById(R.id.ll_three))
        return main
    }

    /**
     * ShadowToast gives the text of the newest toast, or null if none was shown, so each check
     * must follow the action that should show it.
     */
    private fun toast() = ShadowToast.getTextOfLatestToast()

    @Test
    fun versionAndUpdateAndAbout() {
        val main = mine()
        assertEquals("V1.0.0", text(main.window.decorView, R.id.tv_version_code))
        click(main.findViewById(R.id.cl_version_update))
        // The update row answers with a toast and opens no screen.
        assertEquals("您已是最新版本", toast())
        click(main.findViewById(R.id.cl_about_us))
        // The about screen must show the same version label as the row on the tab.
        val about = Robolectric.buildActivity(AboutUsActivity::class.java, nextStarted(main)).setup().get()
        assertEquals("V1.0.0", text(about.window.decorView, R.id.tv_about_us_version))
    }

    @Test
    fun feedbackChecksSubmitsAndCopiesTheContact() {
        val main = mine()
        click(main.findViewById(R.id.cl_feedback))
        val feedback = Robolectric.buildActivity(FeedbackActivity::class.java, nextStarted(main)).setup().get()
        val phone = feedback.findViewById<EditText>(R.id.feedback_phone_input)
        val content = feedback.findViewById<EditText>(R.id.feedback_content_input)
        val submit = feedback.findViewById<View>(R.id.feedback_submit_button)

        // Eleven digits with a second digit of 2 fail the phone check while the content is valid,
        // so only the phone can cause this toast.
        phone.setText("12345678901")
        content.setText("题目解析看不清")
        click(submit)
        assertEquals("请输入正确的手机号码", toast())
        // Surrounding spaces do not fail the phone check, and content made only of spaces counts
        // as empty.
        phone.setText(" 13812345678 ")
        content.setText("   ")
        click(submit)
        assertEquals("反馈内容不能为空", toast())
        // Reaching 200 characters shows the limit toast on the text change itself, with no submit.
        content.setText("字".repeat(200))
        assertEquals("已达到最大输入限制", toast())

        content.setText("题目解析看不清")
        // The bug type is sent as feedbackType 3, as read back below.
        click(feedback.findViewById(R.id.feedback_type_bug))
        click(submit)
        // Submitting goes over the network, so the test polls until the success toast and does not
        // assert at once.
        waitUntil { toast() == "提交成功" }
        assertTrue(feedback.isFinishing)
        // last() takes the newest body received; its phone arrives trimmed and its version without
        // the V shown on screen.
        val received = StubServer.feedbacks.last()
        assertEquals("13812345678", received["phone"].asString)
        assertEquals(3, received["feedbackType"].asInt)
        assertEquals("1.0.0", received["appVersion"].asString)

        click(feedback.findViewById(R.id.feedback_contact_service))
        // The contact dialog's copy button puts the service number on the clipboard and confirms
        // with a toast.
        click(latestDialog()!!.view(R.id.tv_copy))
        val clipboard = feedback.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("1000000001", clipboard.primaryClip!!.getItemAt(0).text)
        assertEquals("复制成功", toast())
    }

    @Test
    fun agreementRowsOpenTheStoredPages() {
        PreferenceHelper.put("app_user_agreement", "http://127.0.0.1:18080/pages/user.html")
        PreferenceHelper.put("privacy_user_agreement", "http://127.0.0.1:18080/pages/privacy.html")
        val main = mine()
        click(main.findViewById(R.id.cl_user_agreement))
        val user = nextStarted(main)
        assertEquals(WebActivity::class.java.name, user.component!!.className)
        assertEquals("http://127.0.0.1:18080/pages/user.html", user.getStringExtra("url"))
        assertEquals("用户协议", user.getStringExtra("title"))
        click(main.findViewById(R.id.cl_privacy_policy))
        assertEquals("http://127.0.0.1:18080/pages/privacy.html", nextStarted(main).getStringExtra("url"))
    }

    @Test
    fun revokeClosesTheAppAndTheNextLaunchAsksAgain() {
        // The flag starts true so the test can see revoking clear it.
        PreferenceHelper.put("app_splash_config", true)
        val main = mine()
        click(main.findViewById(R.id.cl_revoke_agreement))
        click(latestDialog()!!.view(R.id.tv_setting_confirm))
        assertEquals("已撤销协议，3s后将自动退出应用", toast())
        // The screen closes after more than 2900 ms and by 3000 ms of clock time, matching the 3 s
        // in the toast.
        idleFor(2900)
        assertFalse(main.isFinishing)
        idleFor(100)
        assertTrue(main.isFinishing)
        assertFalse(PreferenceHelper.getBoolean("app_splash_config"))
        // A fresh SplashActivity, with the flag now false, shows the agreement dialog again.
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        assertTrue(latestDialog()!!.isShowing)
        assertNotNull(latestDialog()!!.findViewById(R.id.tv_agree))
    }

    @Test
    fun accountDeletionTakesTwoStepsThenCloses() {
        val main = mine()
        click(main.findViewById(R.id.cl_account_deletion))
        val first = latestDialog()!!
        click(first.view(R.id.tv_setting_confirm))
        val second = latestDialog()!!
        // The second confirmation is a new dialog, not the first one reused, and carries the
        // second-check title.
        assertTrue(second !== first)
        assertEquals("再次确认", text(second.window!!.decorView, R.id.tv_setting_title))
        click(second.view(R.id.tv_setting_confirm))
        assertEquals("已注销，3s后将自动退出应用", toast())
        // Three seconds of clock time close the screen, as the toast says.
        idleFor(3000)
        assertTrue(main.isFinishing)
    }

    @Test
    fun deletionRowIsHiddenOnVivo() {
        // The brand match is case-sensitive: only the all-lowercase brand hides the deletion row,
        // and each mine() builds a new activity, so the brand is read afresh.
        ShadowBuild.setBrand("vivo")
        assertEquals(View.GONE, mine().findViewById<View>(R.id.cl_account_deletion).visibility)
        ShadowBuild.setBrand("Vivo")
        assertEquals(View.VISIBLE, mine().findViewById<View>(R.id.cl_account_deletion).visibility)
    }
}
