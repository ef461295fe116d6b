/*
 * Small dialog, 40% of the screen wide, that back presses and outside taps can't close, so only
 * code dismisses it.
 */
package unnamed

import android.content.Context
import com.evravio.drivingtest.book.R

class LoadingDialog(context: Context) : BaseDialog(context) {
    override fun getLayoutResId(): Int = R.layout.dialog_loading

    override fun getWidthRatio(): Float = 0.4f

    override fun initViews() {
        setCancelable(false)
    }
}
