/*
 * Shows one web page under a title bar. initView fits the bar below the status bar and takes the
 * title and back button from the intent. initData loads the "url" extra into the WebView.
 */
package unnamed

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.evravio.drivingtest.book.R
import com.evravio.drivingtest.book.feature.base.BaseActivity

/** A web page with a title bar: the "url" and "title" extras. */
class WebActivity : BaseActivity() {
    override val layoutId: Int
        get() = R.layout.activity_web

    override fun initView(savedInstanceState: Bundle?) {
        LayoutUtils.fitStatusBar(findViewById<RelativeLayout>(R.id.rl_top))
        LayoutUtils.setLightStatusBar(this, true)
        findViewById<TextView>(R.id.tv_web_title).text = intent.getStringExtra("title")
        findViewById<ImageView>(R.id.iv_web_back).setOnClickListener { finish() }
    }

    override fun initData() {
        val webView = findViewById<WebView>(R.id.web_view)
        // Setting a WebViewClient keeps followed links inside this WebView instead of handing them
        // to another app.
        webView.webViewClient = WebViewClient()
        webView.loadUrl(intent.getStringExtra("url") ?: "")
    }

}
