/*
 * Shared set-up for the app's dialogs, all done in onCreate.
 */
package unnamed

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.WindowManager
import com.evravio.drivingtest.book.R

/**
 * The app's dialogs: the layout from [getLayoutResId], a width of [getWidthRatio] of the screen,
 * the dim behind from [getDimAmount]; [initViews] runs once the layout is set.
 */
abstract class BaseDialog(context: Context) : Dialog(context, R.style.DialogTheme) {

    abstract fun getLayoutResId(): Int

    abstract fun initViews()

    open fun getWidthRatio(): Float = 0.85f

    open fun getDimAmount(): Float = 0.5f

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutResId())
        // Width is a fraction of the screen: 1080 px × 0.85 gives 918 px, and the height wraps the
        // content. This step is skipped if there is no window.
        window?.let {
            it.setLayout(
                (context.resources.displayMetrics.widthPixels * getWidthRatio()).toInt(),
                WindowManager.LayoutParams.WRAP_CONTENT
            )
            it.setDimAmount(getDimAmount())
        }
        // Runs after setContentView so subclasses can find their views; as part of a Dialog's
        // onCreate, it happens on the first show.
        initViews()
    }
}
