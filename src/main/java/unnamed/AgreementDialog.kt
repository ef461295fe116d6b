/*
 * Agreement prompt that forces a choice and reports it through Callback; the dialog does nothing
 * else with the answer.
 */
package unnamed

import android.app.Activity
import android.widget.TextView
import com.evravio.drivingtest.book.R

/** The user agreement and privacy policy, with agree and disagree. */
class AgreementDialog(activity: Activity, private val callback: Callback) : BaseDialog(activity) {

    interface Callback {
        fun onAgree()
        fun onDisagree()
    }

    companion object {
        fun show(activity: Activity, callback: Callback) {
            // Each call builds and shows a new dialog.
            AgreementDialog(activity, callback).show()
        }
    }

    override fun getLayoutResId(): Int = R.layout.dialog_agreement

    override fun initViews() {
        // Back presses and touches outside can't close it, so only agree or disagree ends it.
        setCancelable(false)
        findViewById<TextView>(R.id.tv_agree).setOnClickListener {
            dismiss()
            callback.onAgree()
        }
        findViewById<TextView>(R.id.tv_disagree).setOnClickListener {
            dismiss()
            callback.onDisagree()
        }
    }
}
