/*
 * Shows two switchable lists of phone numbers plus fixed rows for 110, 122 and 120, and opens the
 * system dialer for whichever entry is tapped. initView creates one JydhAdapter per RecyclerView
 * and fills oneList and twoList. initData then hands those lists to the adapters and wires every
 * click listener, so it relies on initView having run first. Every dial request goes through
 * toCall, which wraps it in loadInter. showBxgsTab and showDljyTab switch which list is visible.
 */
package com.evravio.drivingtest.book.feature.jkst

import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evravio.drivingtest.book.R
import com.evravio.drivingtest.book.feature.base.BaseActivity
import com.evravio.drivingtest.book.feature.jkst.adapter.JydhAdapter
import com.evravio.drivingtest.book.feature.jkst.bean.JydhBean
import unnamed.LayoutUtils
import unnamed.loadInter

class JydhActivity : BaseActivity(){

    /**
     * Backing data for rv_jydh_bxgs and rv_jydh_dljy respectively; filled once in initView and
     * passed to the adapters in initData.
     */
    private val oneList = mutableListOf<JydhBean>()
    private val twoList = mutableListOf<JydhBean>()
    /**
     * Nullable because they are created in initView rather than at construction; the ?. calls in
     * initData skip a step if an adapter is missing.
     */
    private var oneAdapter: JydhAdapter? = null
    private var twoAdapter: JydhAdapter? = null
    override val layoutId: Int
        get() = R.layout.activity_jydh

    override fun initView(savedInstanceState: Bundle?) {
        val rlTop = findViewById<RelativeLayout>(R.id.rl_top)
        LayoutUtils.fitStatusBar(rlTop)

        findViewById<ImageView>(R.id.iv_jydh_back)
            .setOnClickListener(this::onBackClick)

        oneAdapter = JydhAdapter()
        findViewById<RecyclerView>(R.id.rv_jydh_bxgs).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_jydh_bxgs).adapter = oneAdapter

        twoAdapter = JydhAdapter()
        findViewById<RecyclerView>(R.id.rv_jydh_dljy).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_jydh_dljy).adapter = twoAdapter

        // Each entry takes three strings; in twoList the second and third differ for some entries
        // (9511转5转2 versus 9511), while in oneList they always match.
        oneList.add(JydhBean("平安保险", "9512", "9512"))
        oneList.add(JydhBean("人寿保险", "95519", "95519"))
        oneList.add(JydhBean("太平洋保险", "95500", "95500"))
        oneList.add(JydhBean("人保保险", "95518", "95518"))
        oneList.add(JydhBean("天安财险", "95505", "95505"))
        oneList.add(JydhBean("中华财险", "95585", "95585"))

        twoList.add(JydhBean("平安车险免费救援", "9511转5转2", "9511"))
        twoList.add(JydhBean("太平洋车险免费救援", "9500转3转3", "9500"))
        twoList.add(JydhBean("人保车险免费救援", "9518转9", "9518"))
        twoList.add(JydhBean("大陆汽车免费救援", "400-818-1010", "400-818-1010"))
        twoList.add(JydhBean("中石化免费救援", "95105988转7", "95105988"))
        twoList.add(JydhBean("中联车盟道路救援", "400-810-820", "400-810-820"))
    }

    override fun initData() {
        oneAdapter?.setNewData(oneList)
        twoAdapter?.setNewData(twoList)
        // Taps dial the bean's phoneNumber; the cast holds because only JydhBean objects are ever
        // added to either list.
        oneAdapter?.setOnItemClickListener { adapter, view, position ->
            val bean = adapter.getItem(position) as JydhBean
            toCall(bean.phoneNumber)
        }
        twoAdapter?.setOnItemClickListener { adapter, view, position ->
            val bean = adapter.getItem(position) as JydhBean
            toCall(bean.phoneNumber)
        }

        // The three emergency rows dial fixed numbers directly instead of going through a list.
        findViewById<LinearLayout>(R.id.ll_call_110)
            .setOnClickListener(this::onCall110Click)
        findViewById<LinearLayout>(R.id.ll_call_122)
            .setOnClickListener(this::onCall122Click)
        findViewById<LinearLayout>(R.id.ll_call_120)
            .setOnClickListener(this::onCall120Click)
        findViewById<LinearLayout>(R.id.fl_jydh_bxgs)
            .setOnClickListener(this::showBxgsTab)
        findViewById<LinearLayout>(R.id.fl_jydh_dljy)
            .setOnClickListener(this::showDljyTab)
    }
    private fun onBackClick(view: View){
        finish()
    }
    private fun onCall110Click(view: View){
        toCall("110")
    }
    private fun onCall122Click(view: View){
        toCall("122")
    }
    private fun onCall120Click(view: View){
        toCall("120")
    }
    /**
     * ACTION_DIAL opens the dialer with the number filled in but does not place the call, so no
     * call permission is needed; for example, "122" becomes tel:122. The intent is built only
     * inside the block handed to loadInter.
     */
    private fun toCall(phone: String) {
        loadInter {
            val uri = Uri.parse("tel:$phone")
            val intent = Intent(Intent.ACTION_DIAL, uri)
            startActivity(intent)
        }
    }
    /**
     * Selects the first tab: its label goes to 17sp bold and its indicator becomes visible. The
     * other label returns to 14sp normal and its indicator becomes INVISIBLE, so the header keeps
     * its size, while the other list becomes GONE and takes no space. showDljyTab mirrors this
     * with the roles swapped, so any change here must be matched there.
     */
    private fun showBxgsTab(view: View) {
        // An empty block is passed, so switching tabs invokes loadInter with no action of its own
        // to follow.
        loadInter { }
        findViewById<TextView>(R.id.tv_jydh_bxgs).textSize = 17F
        findViewById<TextView>(R.id.tv_jydh_bxgs).typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        findViewById<ImageView>(R.id.iv_jydh_bxgs).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_jydh_dljy).textSize = 14F
        findViewById<TextView>(R.id.tv_jydh_dljy).typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        findViewById<ImageView>(R.id.iv_jydh_dljy).visibility = View.INVISIBLE
        findViewById<RecyclerView>(R.id.rv_jydh_bxgs).visibility = View.VISIBLE
        findViewById<RecyclerView>(R.id.rv_jydh_dljy).visibility = View.GONE

    }
    private fun showDljyTab(view: View) {
        loadInter { }
        findViewById<TextView>(R.id.tv_jydh_dljy).textSize = 17F
        findViewById<TextView>(R.id.tv_jydh_dljy).typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        findViewById<ImageView>(R.id.iv_jydh_dljy).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_jydh_bxgs).textSize = 14F
        findViewById<TextView>(R.id.tv_jydh_bxgs).typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        findViewById<ImageView>(R.id.iv_jydh_bxgs).visibility = View.INVISIBLE
        findViewById<RecyclerView>(R.id.rv_jydh_dljy).visibility = View.VISIBLE
        findViewById<RecyclerView>(R.id.rv_jydh_bxgs).visibility = View.GONE

    }
}
