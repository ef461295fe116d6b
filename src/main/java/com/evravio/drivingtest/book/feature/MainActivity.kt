/*
 * Runs the app's main screen: a bottom bar with a home tab and a "mine" tab, each showing one
 * fragment in fragment_container. initView creates the home fragment, wires the tab clicks and
 * adds home as the default page. A tab tap goes through switchToFragment, which hides both cached
 * fragments, resets the tab styling, then adds the target the first time and only shows it after
 * that. The two fragment fields hold these instances, so each fragment is created once and reused.
 * Exiting takes two back presses within two seconds and waits for the loadInter callback before
 * finishing.
 */
package com.evravio.drivingtest.book.feature

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.evravio.drivingtest.book.R
import com.evravio.drivingtest.book.feature.base.BaseActivity
import com.evravio.drivingtest.book.feature.jkst.DriverFragment
import com.evravio.drivingtest.book.feature.setting.MineFragment
import com.kotlin.core.ProxyApi
import unnamed.FirstTipDialog
import unnamed.LayoutUtils
import unnamed.ToastUtils
import unnamed.loadInter

/**
 * 主界面Activity
 */
class MainActivity : BaseActivity() {
    /**
     * Starts at 0, so the first back press is always more than the interval after it and only
     * shows the toast.
     */
    private var lastBackPressTime: Long = 0  // 上次按返回键的时间


    // Fragment实例
    private var driverFragment: DriverFragment? = null
    private var mineFragment: MineFragment? = null

    /**
     * Lets the exit path (loadInter, then finish) start only once; later quick presses do nothing.
     */
    private var isFirstExit: Boolean = true

    companion object {
        /**
         * Milliseconds, compared with System.currentTimeMillis differences.
         */
        const val BACK_PRESS_INTERVAL = 2000L  // 两次按返回键的时间间隔
        const val UNSELECTED_TEXT_COLOR = "#B1B7BC"
    }

    override val layoutId: Int
        get() = R.layout.activity_main

    /**
     * Order matters: setDefaultFragment uses driverFragment!!, so the fragment must be created
     * first.
     */
    override fun initView(savedInstanceState: Bundle?) {
        initializeDriverFragment()
        setupBottomNavigation()
        setDefaultFragment()
    }

    override fun initData() {
        // The tip dialog is shown from the loadInter callback, and only when both ProxyApi checks
        // return true.
        loadInter(false) {
            if (ProxyApi.isMarker() && ProxyApi.isAppSwitch()) {
                showFirstTipDialog()
            }
        }
    }

    /**
     * Returns true even when the press only shows the toast.
     */
    override fun onBackPressedHandled(): Boolean {
        handleBackPress()
        return true
    }

    /**
     * 重置所有标签页状态为未选中
     */
    private fun resetTabStates() {
        val containers = listOf(
            findViewById<ConstraintLayout>(R.id.ll_one),
            findViewById<ConstraintLayout>(R.id.ll_three)
        )

        val textViews = listOf(
            findViewById<TextView>(R.id.tv_one),
            findViewById<TextView>(R.id.tv_three)
        )

        val imageViews = listOf(
            findViewById<ImageView>(R.id.iv_one),
            findViewById<ImageView>(R.id.iv_three)
        )

        // Indexes line up with imageViews, so a new tab must be added to all four lists in the
        // same order.
        val normalImages = listOf(
            R.mipmap.icon_home_normal,
            R.mipmap.icon_wd_normal
        )

        // 重置所有标签状态
        containers.forEach { it.isSelected = false }
        textViews.forEach { it.setTextColor(Color.parseColor(UNSELECTED_TEXT_COLOR)) }
        imageViews.forEachIndexed { index, imageView ->
            imageView.setImageResource(normalImages[index])
        }
    }

    /**
     * 更新标签选中状态的样式
     */
    private fun updateTabAppearance(
        textView: TextView,
        imageView: ImageView,
        container: View,
        selectedImage: Int
    ) {
        textView.setTextColor(resources.getColor(R.color.color_accent, null))
        imageView.setImageResource(selectedImage)
        container.isSelected = true
    }

    /**
     * 设置首页标签页点击事件
     */
    private fun setupHomeTabClickListener() {
        findViewById<ConstraintLayout>(R.id.ll_one).setOnClickListener {
            // Tapping the tab that is already selected returns early, with no ad and no
            // transaction.
            if (findViewById<ConstraintLayout>(R.id.ll_one).isSelected) return@setOnClickListener

            // 只在切换Tab时加载插屏广告
            loadInter { }

            // The field is passed as it is before the provider runs. On the first tap on home
            // after startup it is already set, so show is used. On the first tap on "mine" it is
            // null, so the provider creates and stores the fragment and it is added.
            switchToFragment(
                driverFragment,
                R.mipmap.icon_home_selected,
                findViewById(R.id.ll_one),
                findViewById(R.id.tv_one),
                findViewById(R.id.iv_one),
                { driverFragment ?: DriverFragment().also { driverFragment = it } }
            )
        }
    }

    /**
     * 设置我的标签页点击事件
     */
    private fun setupMineTabClickListener() {
        findViewById<ConstraintLayout>(R.id.ll_three).setOnClickListener {
            if (findViewById<ConstraintLayout>(R.id.ll_three).isSelected) return@setOnClickListener

            // 只在切换Tab时加载插屏广告
            loadInter { }

            switchToFragment(
                mineFragment,
                R.mipmap.icon_wd_selected,
                findViewById(R.id.ll_three),
                findViewById(R.id.tv_three),
                findViewById(R.id.iv_three),
                { mineFragment ?: MineFragment().also { mineFragment = it } }
            )
        }
    }

    /**
     * 处理返回键逻辑
     */
    private fun handleBackPress() {
        // Example: a press at 10000 ms is more than 2000 after 0, so the toast shows and 10000 is
        // stored. A press at 11500 is only 1500 later and isFirstExit is true, so the exit starts.
        val currentTime = System.currentTimeMillis()
        when {
            currentTime - lastBackPressTime > BACK_PRESS_INTERVAL -> {
                ToastUtils.showShort("请再按一次退出程序")
                lastBackPressTime = currentTime
            }
            isFirstExit -> {
                isFirstExit = false
                loadInter(false) {
                    finish()
                }
            }
        }
    }

    /**
     * 显示首次提示对话框
     */
    private fun showFirstTipDialog() {
        // The dismiss listener is empty, so closing the dialog triggers nothing here.
        val firstTipDialog = FirstTipDialog(this)
        firstTipDialog.setDismissListener(object : FirstTipDialog.DismissListener {
            override fun onDismiss() {
            }
        })
        // Keeps the dialog from being shown on an activity that is finishing or destroyed.
        if (!isDestroyed && !isFinishing && !firstTipDialog.isShowing) {
            firstTipDialog.show()
        }
    }

    /**
     * 切换到指定的Fragment
     */
    private fun switchToFragment(
        targetFragment: Fragment?,
        selectedIconRes: Int,
        tabLayout: View,
        tabText: TextView,
        tabIcon: ImageView,
        fragmentProvider: () -> Fragment
    ) {
        // Hiding, adding or showing all go into one transaction, committed at the end.
        val transaction = supportFragmentManager.beginTransaction()

        // 隐藏所有现有Fragment
        hideAllFragments(transaction)
        // Both tabs are reset to the unselected style before the target tab is styled as selected.
        resetTabStates()
        configureStatusBar()

        // 获取或创建目标Fragment
        val fragment = fragmentProvider()
        // Null here means the fragment was just created, so it must be added; otherwise it is
        // already in the container and is only shown.
        if (targetFragment == null) {
            transaction.add(R.id.fragment_container, fragment)
        } else {
            transaction.show(fragment)
        }

        // 更新标签状态
        updateTabAppearance(tabText, tabIcon, tabLayout, selectedIconRes)

        transaction.commit()
    }

    /**
     * 隐藏所有Fragment
     */
    private fun hideAllFragments(transaction: FragmentTransaction) {
        // Only fragments created so far are hidden; the target is hidden and shown again in the
        // same transaction.
        driverFragment?.let { transaction.hide(it) }
        mineFragment?.let { transaction.hide(it) }
    }

    /**
     * 设置默认显示的Fragment
     */
    private fun setDefaultFragment() {
        // The home fragment is added directly, so a later tap on home finds driverFragment set and
        // uses show instead of add.
        // Fragments the system restored after a recreation are removed, so only the new ones show.
        supportFragmentManager.beginTransaction()
            .apply { supportFragmentManager.fragments.forEach { remove(it) } }
            .add(R.id.fragment_container, driverFragment!!)
            .commit()

        // Marks home as selected, so a later tap on home returns early.
        updateTabAppearance(
            findViewById(R.id.tv_one),
            findViewById(R.id.iv_one),
            findViewById(R.id.ll_one),
            R.mipmap.icon_home_selected
        )
    }

    /**
     * 设置底部导航栏
     */
    private fun setupBottomNavigation() {
        setupHomeTabClickListener()
        setupMineTabClickListener()
    }

    /**
     * 初始化DriverFragment
     */
    private fun initializeDriverFragment() {
        if (driverFragment == null) {
            driverFragment = DriverFragment()
        }
    }

    /**
     * 配置状态栏
     */
    private fun configureStatusBar() {
        // Applied on every tab switch.
        LayoutUtils.setLightStatusBar(this, true)
    }
}
