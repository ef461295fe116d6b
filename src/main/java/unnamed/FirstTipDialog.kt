/*
 * Shows a dialog with a close button and, when the app switch is on, a native ad in its container.
 * Every dismissal, the close button included, goes through the overridden dismiss, which notifies
 * the listener first.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.evravio.drivingtest.book.R
import com.kotlin.core.ProxyApi

class FirstTipDialog(val mcontext: Context) : BaseDialog(mcontext) {

    @JvmField
    var dismissListener: DismissListener? = null

    override fun getLayoutResId() = R.layout.dialog_first_tip

    override fun initViews() {
        findViewById<ImageView>(R.id.iv_close).setOnClickListener(::onCloseClicked)

        if (ProxyApi.isAppSwitch()) {
            // The cast throws ClassCastException unless mcontext is an Activity.
            NativeAdLoader.loadNative(
                mcontext as Activity, findViewById<FrameLayout>(R.id.fl_container), 1
            )
        } else {
            // With the switch off, the dialog dismisses itself during view setup, so the listener
            // fires right away.
            dismiss()
        }
    }

    private fun onCloseClicked(view: View) {
        dismiss()
    }

    override fun dismiss() {
        // A null listener is skipped. Each call fires the listener again.
        dismissListener?.onDismiss()
        super.dismiss()
    }

    fun setDismissListener(listener: DismissListener) {
        dismissListener = listener
    }

    interface DismissListener {

        fun onDismiss()

    }

}
