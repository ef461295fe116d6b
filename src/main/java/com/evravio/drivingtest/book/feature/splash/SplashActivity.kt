/*
 * Runs the launch screen. On first launch it shows an agreement dialog; on later launches the
 * stored "app_splash_config" flag skips it and goes straight to a Lottie animation plus ad setup,
 * which ends in a splash ad or a delayed jump to MainActivity. Ad loading needs two events that
 * can finish in either order, the animation starting and ad init succeeding, so isLoadSplash and
 * isInitSwitch let whichever comes second start the load. Delayed exits share navigateToMainTask
 * on a main-looper Handler, and most paths clear any pending copy before posting. Agreement URLs
 * are fetched and stored in preferences alongside this flow.
 */
package com.evravio.drivingtest.book.feature.splash

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import com.airbnb.lottie.LottieAnimationView
import com.androidx.source.load.AdCallback
import com.androidx.source.load.AdInit
import com.androidx.source.load.AdLoad
import com.evravio.drivingtest.book.R
import com.evravio.drivingtest.book.common.MyApplication
import com.evravio.drivingtest.book.feature.MainActivity
import com.evravio.drivingtest.book.feature.base.BaseActivity
import com.kotlin.core.ProxyApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import unnamed.AgreementDialog
import unnamed.ApiFactory
import unnamed.PreferenceHelper

class SplashActivity : BaseActivity() {

    private var isShowSplash = false  // 开屏广告是否已展示
    /**
     * While false, checkUserAgreement runs ProxyApi.getAcquire first and only calls initAds from
     * its callback.
     */
    private var isRequest = false
    /**
     * Set only by onAdInitSuccess, so a failed or skipped init leaves it false.
     */
    private var isInitSwitch = false
    /**
     * Records that the animation started before init succeeded, so onAdInitSuccess knows it must
     * start the deferred load.
     */
    private var isLoadSplash = false
    /**
     * Bound to the main looper so the delayed navigation runs on the UI thread.
     */
    private val mHandler = Handler(Looper.getMainLooper())
    
    // 用于跳转主页的Runnable
    private val navigateToMainTask = Runnable { navigateToMain() }

    /**
     * 显示启动页动画
     */
    private fun showSplashAnimation() {
        // Ad init is started here asynchronously; the isInitSwitch check below only sees it if
        // init had already finished earlier.
        checkUserAgreement()
        findViewById<LottieAnimationView>(R.id.lav_splash_lottie).visibility = View.VISIBLE
        findViewById<LottieAnimationView>(R.id.lav_splash_lottie).playAnimation()
        // Loading only starts once ad init has reported success. Otherwise isLoadSplash = true
        // defers the work to onAdInitSuccess.
        if(isInitSwitch){
            isLoadSplash = false
            if (ProxyApi.isAppSwitch()) {
                loadSplash()
            } else {
                // 无需加载广告时，延时跳转到主页
                mHandler.removeCallbacks(navigateToMainTask)
                // Waits 2000 ms so the animation can play before the jump.
                mHandler.postDelayed(navigateToMainTask, 2000)
            }
        }else{
            isLoadSplash = true
        }
    }

    /**
     * 检查启动页配置
     */
    private fun checkSplashConfig() {
        // This flag is written true only in onAgree, so the dialog appears until the user agrees
        // once.
        if (PreferenceHelper.getBoolean("app_splash_config")) {
            showSplashAnimation()
        } else {
            showAgreementDialog()
        }
    }

    /**
     * 跳转到主页
     */
    private fun navigateToMain() {
        val intent = Intent(this, MainActivity::class.java).apply {
            // Clearing the task removes the splash from the back stack, so Back in MainActivity
            // does not return here.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        }
        startActivity(intent)
        finish()
    }

    /**
     * 获取协议数据
     */
    private fun fetchAgreementData() {
        CoroutineScope(Dispatchers.Main).launch {
            try {
                // Any thrown error is caught below and ignored, leaving previously stored URLs
                // unchanged.
                val response = ApiFactory(1).create().getAgreementConfig()
                if (response.code == 200 && response.data != null) {
                    for (bean in response.data) {
                        // 存储隐私政策和用户协议链接
                        when {
                            // The safe calls make null entries match neither branch, and protocol
                            // types other than 1 and 2 are also skipped.
                            bean?.protocolType == 1 -> {
                                PreferenceHelper.put(
                                    "privacy_user_agreement",
                                    bean.protocolUrl
                                )
                            }
                            bean?.protocolType == 2 -> {
                                PreferenceHelper.put(
                                    "app_user_agreement",
                                    bean.protocolUrl
                                )
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                // 获取失败时忽略
            }
        }
    }

    /**
     * 显示协议弹窗
     */
    private fun showAgreementDialog() {
        AgreementDialog.show(this, object : AgreementDialog.Callback {
            override fun onAgree() {
                // 设置用户已同意协议
                ProxyApi.setAgree(true)
                // Consent is stored before the SDK init and splash below, so a later launch skips
                // the dialog.
                PreferenceHelper.put("app_splash_config", true)

                (MyApplication.getInstance() as MyApplication).initUmengSdk()

                // 显示启动页
                showSplashAnimation()
            }

            override fun onDisagree() {
                finish()  // 用户拒绝协议，退出应用
            }
        })
    }

    override val layoutId: Int
        get() = R.layout.activity_splash

    /**
     * The agreement fetch runs alongside the splash and is not awaited before checkSplashConfig.
     */
    override fun initData() {
        // 获取协议数据
        fetchAgreementData()
        // 检查启动页配置
        checkSplashConfig()
    }

    override fun initView(savedInstanceState: Bundle?) {
    }

    private fun onAdInitSuccess() {
        isInitSwitch = true
        // Repeats the branch in showSplashAnimation for the case where the animation started
        // first.
        if(isLoadSplash){
            if (ProxyApi.isAppSwitch()) {
                loadSplash()
            } else {
                // 无需加载广告时，延时跳转到主页
                mHandler.removeCallbacks(navigateToMainTask)
                mHandler.postDelayed(navigateToMainTask, 2000)
            }
        }
    }

    /**
     * 加载启动页广告
     */
    private fun loadSplash(type:Int=0){
        // 移除可能存在的之前的回调
        mHandler.removeCallbacks(navigateToMainTask)

        // type 0 shows the ad in fl_container and any other value uses fl_container2.
        AdLoad.loadS(this, ProxyApi.getAppLuck(ProxyApi.LUCK_SPLASH), if(type==0)findViewById(R.id.fl_container) else findViewById(R.id.fl_container2), false, object :
            AdCallback {
            override fun onAdClose() {
                // When isMarker is true, closing the first ad (type 0) swaps containers and loads
                // a second ad with type 1. Closing that second ad then leads to the main page.
                if (ProxyApi.isMarker()) {
                    if (type==0) {
                        findViewById<FrameLayout>(R.id.fl_container).visibility = View.GONE
                        findViewById<FrameLayout>(R.id.fl_container2).visibility = View.VISIBLE
                        loadSplash(1)
                    } else {
                        // If onAdSuccess fired, the jump is immediate; otherwise it waits 2000 ms.
                        if (isShowSplash) {
                            navigateToMain()
                        } else {
                            mHandler.postDelayed(navigateToMainTask, 2000)
                        }
                    }
                } else {
                    if (isShowSplash) {
                        navigateToMain()
                    } else {
                        mHandler.postDelayed(navigateToMainTask, 2000)
                    }
                }
            }

            override fun onAdSuccess() {
                // Read by onAdClose to pick an immediate or delayed jump.
                isShowSplash = true
            }

        })

    }

    /**
     * 获取配置后初始化广告
     */
    private fun checkUserAgreement() {
        if(!isRequest){
            ProxyApi.getAcquire{
                initAds()
            }
        }else{
            initAds()
        }
    }

    private fun initAds(){
        // Reported before the switch check, so it runs whether or not ads are used.
        ProxyApi.uploadLaunchApp()
        if (ProxyApi.isAppSwitch()) {
            AdInit.get(applicationContext, object : AdCallback {
                override fun onInitSuccess() {
                    onAdInitSuccess()
                }

                // After a failure isInitSwitch stays false, so no ad is loaded and only the
                // delayed jump remains.
                override fun onInitFailed(error: String?) {
                    // 移除可能存在的之前的回调
                    mHandler.removeCallbacks(navigateToMainTask)
                    mHandler.postDelayed(navigateToMainTask, 2000)
                }
            })
        } else {
            // 无需加载广告时，延时跳转到主页
            mHandler.removeCallbacks(navigateToMainTask)
            mHandler.postDelayed(navigateToMainTask, 2000)
        }
    }

    override fun onDestroy() {
        // A pending jump to the main page is dropped when the splash goes away first.
        mHandler.removeCallbacks(navigateToMainTask)
        super.onDestroy()
    }
}
