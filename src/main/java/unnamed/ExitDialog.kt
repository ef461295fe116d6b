/*
 * Shows the four values as given, e.g. time "02:05" becomes "剩余时间 02:05", and reports the choice
 * through two optional callbacks.
 */
package unnamed

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.evravio.drivingtest.book.R

/**
 * The mock exam's hand-in dialog: remaining time and the unanswered, right and wrong counts.
 * [canContinue] is false when the time has run out: then only hand-in is offered.
 */
class ExitDialog(
    activity: Activity,
    private val time: String,
    private val unanswered: Int,
    private val correct: Int,
    private val wrong: Int,
    private val canContinue: Boolean
) : BaseDialog(activity) {
    private var onExit: (() -> Unit)? = null
    private var onContinue: (() -> Unit)? = null

    fun setOnExitCallback(callback: () -> Unit) {
        onExit = callback
    }

    fun setOnContinueCallback(callback: () -> Unit) {
        onContinue = callback
    }

    override fun getLayoutResId(): Int = R.layout.dialog_exit

    override fun initViews() {
        // Not cancelable, so back can't close it; one of the buttons must be pressed.
        setCancelable(false)
        // The title switches with canContinue, as the continue button's visibility does below.
        findViewById<TextView>(R.id.tv_exit_title).text = if (canContinue) "确定要交卷吗？" else "考试时间到"
        findViewById<TextView>(R.id.tv_exit_time).text = "剩余时间 $time"
        findViewById<TextView>(R.id.tv_exit_unanswered).text = "未答 $unanswered"
        findViewById<TextView>(R.id.tv_exit_correct).text = "答对 $correct"
        findViewById<TextView>(R.id.tv_exit_wrong).text = "答错 $wrong"
        val continueView = findViewById<TextView>(R.id.tv_exit_continue)
        // GONE takes no space; the listener is still set but can't be clicked while hidden.
        continueView.visibility = if (canContinue) View.VISIBLE else View.GONE
        continueView.setOnClickListener {
            dismiss()
            onContinue?.invoke()
        }
        // Both buttons dismiss before their callback runs, and an unset callback leaves only the
        // dismiss.
        findViewById<TextView>(R.id.tv_exit_submit).setOnClickListener {
            dismiss()
            onExit?.invoke()
        }
    }
}
