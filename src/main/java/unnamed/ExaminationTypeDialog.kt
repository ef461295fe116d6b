/*
 * Shows four exam-type cards and lets the user pick one. initViews loads the saved type from
 * PreferenceHelper, defaulting to TYPE_CAR, then highlights the matching card. Each card click
 * clears every card with resetSelection, highlights the clicked one with highlightSelected and
 * updates selectedType. selectedType is the only state the handlers share. The choice stays in
 * memory until onConfirmClick saves it, passes it to onTypeSelected and dismisses the dialog.
 */
package unnamed

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.evravio.drivingtest.book.R

class ExaminationTypeDialog(activity: Activity) : BaseDialog(activity) {
    /**
     * Holds the current choice; initViews replaces the empty initial value before any click can
     * read it.
     */
    private var selectedType = ""
    /**
     * Called only from onConfirmClick, with the confirmed type; when it is null, confirming still
     * saves and dismisses.
     */
    var onTypeSelected: ((type: String) -> Unit)? = null

    companion object {
        const val KEY_TYPE = "type"
        const val TYPE_CAR = "小车"
        const val TYPE_PASSENGER_CAR = "客车"
        const val TYPE_TRUCK = "货车"
        const val TYPE_MOTORCYCLE = "摩托车"
        /**
         * Each use parses these with Color.parseColor. Blue marks the selected card's two texts;
         * dark and gray are the unselected title and subtitle colors.
         */
        const val COLOR_BLUE = "#00ADFF"
        const val COLOR_DARK = "#333333"
        const val COLOR_GRAY = "#999999"
    }

    override fun getLayoutResId(): Int = R.layout.dialog_select_examination_type

    override fun getWidthRatio(): Float = 0.8f

    override fun initViews() {
        // A null stored value falls back to TYPE_CAR. A stored value matching none of the four
        // constants matches no branch below, so no card is highlighted, yet confirming without a
        // click writes that same value back.
        selectedType=PreferenceHelper.getString(KEY_TYPE, TYPE_CAR) ?: TYPE_CAR
        // Clearing first guarantees that at most one card ends up highlighted, whatever the
        // layout's default styling is.
        resetSelection()

        // Each branch looks up its card's four views by ID; these IDs must match the ones
        // resetSelection restores.
        when (selectedType) {
            TYPE_CAR -> {
                val rl = findViewById<RelativeLayout>(R.id.rl_car)
                val tv1 = findViewById<TextView>(R.id.tv_car_1)
                val tv2 = findViewById<TextView>(R.id.tv_car_2)
                val iv = findViewById<ImageView>(R.id.iv_car_selected)
                highlightSelected(rl, tv1, tv2, iv)
            }
            TYPE_PASSENGER_CAR -> {
                val rl = findViewById<RelativeLayout>(R.id.rl_passenger_car)
                val tv1 = findViewById<TextView>(R.id.tv_passenger_car_1)
                val tv2 = findViewById<TextView>(R.id.tv_passenger_car_2)
                val iv = findViewById<ImageView>(R.id.iv_passenger_car_selected)
                highlightSelected(rl, tv1, tv2, iv)
            }
            TYPE_TRUCK -> {
                val rl = findViewById<RelativeLayout>(R.id.rl_truck)
                val tv1 = findViewById<TextView>(R.id.tv_truck_1)
                val tv2 = findViewById<TextView>(R.id.tv_truck_2)
                val iv = findViewById<ImageView>(R.id.iv_truck_selected)
                highlightSelected(rl, tv1, tv2, iv)
            }
            TYPE_MOTORCYCLE -> {
                val rl = findViewById<RelativeLayout>(R.id.rl_motorcycle)
                val tv1 = findViewById<TextView>(R.id.tv_motorcycle_1)
                val tv2 = findViewById<TextView>(R.id.tv_motorcycle_2)
                val iv = findViewById<ImageView>(R.id.iv_motorcycle_selected)
                highlightSelected(rl, tv1, tv2, iv)
            }
        }

        // 确定按钮点击
        findViewById<TextView>(R.id.bt_sure).setOnClickListener { onConfirmClick(it) }
        // ========== 初始化卡片点击 ==========
        ClickBinder.bind(findViewById<RelativeLayout>(R.id.rl_car), object : ClickBinder.ClickCallback {
            // The order reset, highlight, record keeps exactly one card highlighted. selectedType
            // changes only in memory, so dismissing without confirming leaves the saved preference
            // unchanged.
            override fun onClick() {
                resetSelection()
                val rl = findViewById<RelativeLayout>(R.id.rl_car)
                val tv1 = findViewById<TextView>(R.id.tv_car_1)
                val tv2 = findViewById<TextView>(R.id.tv_car_2)
                val iv = findViewById<ImageView>(R.id.iv_car_selected)
                highlightSelected(rl, tv1, tv2, iv)
                selectedType = TYPE_CAR
            }
        })

        // Same pattern as the car card: clicking an already selected card just redraws it and
        // leaves selectedType the same.
        ClickBinder.bind(findViewById<RelativeLayout>(R.id.rl_motorcycle), object : ClickBinder.ClickCallback {
            override fun onClick() {
                resetSelection()
                val rl = findViewById<RelativeLayout>(R.id.rl_motorcycle)
                val tv1 = findViewById<TextView>(R.id.tv_motorcycle_1)
                val tv2 = findViewById<TextView>(R.id.tv_motorcycle_2)
                val iv = findViewById<ImageView>(R.id.iv_motorcycle_selected)
                highlightSelected(rl, tv1, tv2, iv)
                selectedType = TYPE_MOTORCYCLE
            }
        })

        ClickBinder.bind(findViewById<RelativeLayout>(R.id.rl_truck), object : ClickBinder.ClickCallback {
            override fun onClick() {
                resetSelection()
                val rl = findViewById<RelativeLayout>(R.id.rl_truck)
                val tv1 = findViewById<TextView>(R.id.tv_truck_1)
                val tv2 = findViewById<TextView>(R.id.tv_truck_2)
                val iv = findViewById<ImageView>(R.id.iv_truck_selected)
                highlightSelected(rl, tv1, tv2, iv)
                selectedType = TYPE_TRUCK
            }
        })

        ClickBinder.bind(findViewById<RelativeLayout>(R.id.rl_passenger_car), object : ClickBinder.ClickCallback {
            override fun onClick() {
                resetSelection()
                val rl = findViewById<RelativeLayout>(R.id.rl_passenger_car)
                val tv1 = findViewById<TextView>(R.id.tv_passenger_car_1)
                val tv2 = findViewById<TextView>(R.id.tv_passenger_car_2)
                val iv = findViewById<ImageView>(R.id.iv_passenger_car_selected)
                highlightSelected(rl, tv1, tv2, iv)
                selectedType = TYPE_PASSENGER_CAR
            }
        })
    }

    // 重置所有卡片为未选中状态
    private fun resetSelection() {
        // 小车
        findViewById<RelativeLayout>(R.id.rl_car).setBackgroundResource(R.drawable.shape_f0f4f8_10)
        // Each card is restored through the same four properties that highlightSelected changes
        // (background, both text colors, check icon). Adding a property to one method without the
        // other would leave old styling behind when the selection moves.
        findViewById<TextView>(R.id.tv_car_1).setTextColor(Color.parseColor(COLOR_DARK))
        findViewById<TextView>(R.id.tv_car_2).setTextColor(Color.parseColor(COLOR_GRAY))
        findViewById<ImageView>(R.id.iv_car_selected).visibility = View.GONE
        // 摩托车
        findViewById<RelativeLayout>(R.id.rl_motorcycle).setBackgroundResource(R.drawable.shape_f0f4f8_10)
        findViewById<TextView>(R.id.tv_motorcycle_1).setTextColor(Color.parseColor(COLOR_DARK))
        findViewById<TextView>(R.id.tv_motorcycle_2).setTextColor(Color.parseColor(COLOR_GRAY))
        findViewById<ImageView>(R.id.iv_motorcycle_selected).visibility = View.GONE
        // 货车
        findViewById<RelativeLayout>(R.id.rl_truck).setBackgroundResource(R.drawable.shape_f0f4f8_10)
        findViewById<TextView>(R.id.tv_truck_1).setTextColor(Color.parseColor(COLOR_DARK))
        findViewById<TextView>(R.id.tv_truck_2).setTextColor(Color.parseColor(COLOR_GRAY))
        findViewById<ImageView>(R.id.iv_truck_selected).visibility = View.GONE
        // 客车
        findViewById<RelativeLayout>(R.id.rl_passenger_car).setBackgroundResource(R.drawable.shape_f0f4f8_10)
        findViewById<TextView>(R.id.tv_passenger_car_1).setTextColor(Color.parseColor(COLOR_DARK))
        findViewById<TextView>(R.id.tv_passenger_car_2).setTextColor(Color.parseColor(COLOR_GRAY))
        findViewById<ImageView>(R.id.iv_passenger_car_selected).visibility = View.GONE
    }

    // 高亮选中卡片
    private fun highlightSelected(rl: View, tv1: TextView, tv2: TextView, iv: View) {
        // The check icon becomes VISIBLE here and GONE in resetSelection, so it appears on only
        // the highlighted card.
        rl.setBackgroundResource(R.drawable.shape_219efe_10_10)
        tv1.setTextColor(Color.parseColor(COLOR_BLUE))
        tv2.setTextColor(Color.parseColor(COLOR_BLUE))
        iv.visibility = View.VISIBLE
    }


    // 点击确认
    fun onConfirmClick(view: View) {
        // Saving before the callback means a listener that reads KEY_TYPE from PreferenceHelper
        // already sees the new value.
        PreferenceHelper.putString(KEY_TYPE, selectedType)
        onTypeSelected?.invoke(selectedType)
        // Dismissal happens only here, after saving and notifying.
        dismiss()
    }

}
