/*
 * Robolectric tests of the main screen. They cover tab switching and recreation, the double back
 * press, the first-tip dialog with ads on, and the vehicle-type and subject choices saved in
 * preferences. They also cover the entries that start web, text, picture and phone screens. Each
 * test builds MainActivity and clicks a view, then builds the started screen from nextStarted to
 * check what it shows.
 */
package com.evravio.drivingtest.book

import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.androidx.source.load.AdLoad
import com.evravio.drivingtest.book.feature.MainActivity
import com.evravio.drivingtest.book.feature.jkst.AnswerActivity
import com.evravio.drivingtest.book.feature.jkst.CommonPictureActivity
import com.evravio.drivingtest.book.feature.jkst.CommonTextActivity
import com.evravio.drivingtest.book.feature.jkst.DriverFragment
import com.evravio.drivingtest.book.feature.jkst.JydhActivity
import com.evravio.drivingtest.book.feature.jkst.StartTestActivity
import com.evravio.drivingtest.book.feature.setting.MineFragment
import com.kotlin.core.ProxyApi
import java.io.ByteArrayOutputStream
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import unnamed.ExaminationTypeDialog
import unnamed.FirstTipDialog
import unnamed.PreferenceHelper
import unnamed.WebActivity

@RunWith(RobolectricTestRunner::class)
class HomeTest : AppTestSupport() {

    private fun main(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /**
     * Lets tests read a text on the main window by id alone.
     */
    private fun MainActivity.text(id: Int) = text(window.decorView, id)

    @Test
    fun tabsSwitchFragmentAndStyle() {
        val main = main()
        click(main.findViewById(R.id.ll_three))
        // The third tab's fragment is found by type and must be visible after the click.
        val mine = main.supportFragmentManager.fragments.first { it is MineFragment }
        assertTrue(mine.isVisible)
        assertTrue(main.findViewById<View>(R.id.ll_three).isSelected)
        assertFalse(main.findViewById<View>(R.id.ll_one).isSelected)
        // The selected tab's label takes the accent color.
        assertEquals(main.getColor(R.color.color_accent), main.findViewById<TextView>(R.id.tv_three).currentTextColor)
        click(main.findViewById(R.id.ll_one))
        // Going back to the first tab hides the other fragment again.
        assertFalse(mine.isVisible)
        assertTrue(main.findViewById<View>(R.id.ll_one).isSelected)
    }

    @Test
    fun recreatedMainShowsOneHomeFragment() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        click(controller.get().findViewById(R.id.ll_three))
        // After recreation only one fragment is present, the home DriverFragment. Restored
        // fragments do not pile up, and the third tab is not kept.
        val fragments = controller.recreate().get().supportFragmentManager.fragments
        assertEquals(1, fragments.size)
        assertTrue(fragments[0] is DriverFragment && fragments[0].isVisible)
    }

    @Test
    fun backTwiceExits() {
        val main = main()
        main.onBackPressed()
        // The first press only shows the toast; the second one finishes the activity.
        assertEquals("请再按一次退出程序", ShadowToast.getTextOfLatestToast())
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun firstTipDialogWithAdsAndMarkerOn() {
        // With both flags on, the main screen shows the first-tip dialog and requests the native
        // ad slot.
        ProxyApi.appSwitch = true
        ProxyApi.marker = true
        main()
        val dialog = latestDialog() as FirstTipDialog
        assertTrue(dialog.isShowing)
        assertTrue(AdLoad.requests.contains(ProxyApi.getAppLuck(ProxyApi.LUCK_NATIVE)))
        // Close dismisses the dialog.
        click(dialog.view(R.id.iv_close))
        assertFalse(dialog.isShowing)
    }

    @Test
    fun icpLinkOpensTheWebPage() {
        val main = main()
        click(main.findViewById(R.id.tv_home_bah))
        val intent = nextStarted(main)
        // The link starts WebActivity; its title and URL extras are checked by building that
        // activity.
        assertEquals(WebActivity::class.java.name, intent.component!!.className)
        val web = Robolectric.buildActivity(WebActivity::class.java, intent).setup().get()
        assertEquals("ICP/IP地址/域名信息备案管理系统", text(web.window.decorView, R.id.tv_web_title))
        // lastLoadedUrl holds what the WebView was asked to load.
        assertEquals(
            "https://beian.miit.gov.cn/#/Integrated/recordQuery",
            shadowOf(web.findViewById<WebView>(R.id.web_view)).lastLoadedUrl
        )
    }

    @Test
    fun vehicleTypeIsSavedAndFollowed() {
        val main = main()
        click(main.findViewById(R.id.ll_kmy_down))
        val dialog = latestDialog() as ExaminationTypeDialog
        // Choosing truck moves the tick from car to truck. Confirming stores the type and updates
        // the licence label.
        click(dialog.view(R.id.rl_truck))
        assertEquals(View.VISIBLE, dialog.view<ImageView>(R.id.iv_truck_selected).visibility)
        assertEquals(View.GONE, dialog.view<ImageView>(R.id.iv_car_selected).visibility)
        click(dialog.view(R.id.bt_sure))
        assertEquals("货车", PreferenceHelper.getString("type"))
        assertEquals("A2/B2", main.text(R.id.tv_kmy_2))

        // Other screens read the saved type: the exam start screen labels it, and a question
        // screen without extras loads its 16 questions.
        val test = Robolectric.buildActivity(StartTestActivity::class.java).setup().get()
        assertEquals("货车（A2/B2）", text(test.window.decorView, R.id.tv_test_type))
        val answer = Robolectric.buildActivity(AnswerActivity::class.java).setup().get()
        waitUntil { answer.currentQuestion != null }
        assertEquals(16, answer.totalQuestionCount)
    }

    @Test
    fun subjectCardsSwitchAndRefreshCounts() {
        // Counters for subject 4 are preset so the switch can be seen: 7 done, and 1 pass out of 4
        // exams gives 25.0%.
        PreferenceHelper.putInt("lx_done_number_xc_4", 7)
        PreferenceHelper.putInt("test_done_number_xc_4", 4)
        PreferenceHelper.putInt("test_done_right_xc_4", 1)
        val main = main()
        // Subject 1 starts with nothing done.
        assertEquals("已做0题", main.text(R.id.tv_kslx_quantity))
        click(main.findViewById(R.id.ll_kms))
        assertEquals(4, PreferenceHelper.getInt("subject"))
        assertEquals("已做7题", main.text(R.id.tv_kslx_quantity))
        assertEquals("及格率25.0%", main.text(R.id.tv_mnks_quantity))
        click(main.findViewById(R.id.rl_mnks))
        // The exam card passes the current subject.
        assertEquals(4, nextStarted(main).getIntExtra("subject", 0))
        click(main.findViewById(R.id.iv_ntgk))
        // The random-practice entry starts mode 3 in rand order, with the subject under the
        // subject_type key.
        val random = nextStarted(main)
        assertEquals(3, random.getIntExtra("exam_type", 0))
        assertEquals("rand", random.getStringExtra("sort_type"))
        assertEquals(4, random.getIntExtra("subject_type", 0))
    }

    @Test
    fun lawStudyEntriesShowTheirTexts() {
        val main = main()
        // Maps each entry to the string resource its text screen must show.
        val entries = mapOf(
            R.id.ll_xfjfzc to R.string.law_study_policy,
            R.id.ll_xfjfwq to R.string.law_study_mistakes,
            R.id.ll_xfjfbh to R.string.law_study_rejected,
            R.id.ll_ptshgd to R.string.law_study_platform
        )
        for ((entry, textId) in entries) {
            // nextStarted removes each intent, so every loop round sees only its own start.
            click(main.findViewById(entry))
            val screen = Robolectric.buildActivity(CommonTextActivity::class.java, nextStarted(main)).setup().get()
            assertEquals(main.getString(textId), text(screen.window.decorView, R.id.tv_text_content))
            assertTrue(text(screen.window.decorView, R.id.tv_text_title).isNotEmpty())
        }
    }

    @Test
    fun pictureShowsAndSavesAsPng() {
        val main = main()
        click(main.findViewById(R.id.iv_car_picture))
        val screen = Robolectric.buildActivity(CommonPictureActivity::class.java, nextStarted(main)).setup().get()
        assertEquals("车辆图解", text(screen.window.decorView, R.id.tv_clyj_title))
        assertNotNull(screen.findViewById<ImageView>(R.id.iv_clyj_pic).drawable)

        val resolver = shadowOf(screen.contentResolver)
        val png = ByteArrayOutputStream()
        // The picture is written through the content resolver. This stream catches what goes to
        // the Downloads URI ending in 1, which the save is expected to use.
        resolver.registerOutputStream(Uri.withAppendedPath(MediaStore.Downloads.EXTERNAL_CONTENT_URI, "1"), png)
        click(screen.findViewById(R.id.tv_clyj_save))
        // Saving completes asynchronously, so the test waits for the success toast.
        waitUntil { ShadowToast.getTextOfLatestToast() == "保存本地成功" }
        assertEquals("image/png", resolver.insertStatements.last().contentValues.getAsString(MediaStore.Downloads.MIME_TYPE))
        // The first four bytes begin the PNG signature, showing the image was encoded as PNG.
        assertArrayEquals(byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte()), png.toByteArray().copyOf(4))
    }

    @Test
    fun emergencyNumbersListSwitchAndDial() {
        val main = main()
        click(main.findViewById(R.id.iv_yjdh))
        val screen = Robolectric.buildActivity(JydhActivity::class.java, nextStarted(main)).setup().get()
        val insurers = screen.findViewById<RecyclerView>(R.id.rv_jydh_bxgs)
        val rescue = screen.findViewById<RecyclerView>(R.id.rv_jydh_dljy)
        // The insurer list starts visible with 6 entries.
        assertEquals(6, insurers.adapter!!.itemCount)
        // Switching tabs swaps which list is visible.
        click(screen.findViewById(R.id.fl_jydh_dljy))
        assertEquals(View.VISIBLE, rescue.visibility)
        assertEquals(View.GONE, insurers.visibility)
        // Laying out the list creates the row to tap.
        rescue.measure(0, 0)
        rescue.layout(0, 0, 1080, 2000)
        click(rescue.findViewHolderForAdapterPosition(0)!!.itemView)
        val dial = nextStarted(screen)
        // Rows and the call button open the dialer with a tel URI rather than placing a call.
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:9511", dial.data.toString())
        click(screen.findViewById(R.id.ll_call_122))
        assertEquals("tel:122", nextStarted(screen).data.toString())
    }
}
