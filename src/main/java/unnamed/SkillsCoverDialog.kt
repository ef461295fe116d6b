/*
 * Two-button cover that must be answered rather than cancelled: each button dismisses and then
 * runs its own optional callback, hide or close.
 */
package unnamed

import android.app.Activity
import android.widget.TextView
import com.evravio.drivingtest.book.R

/** The skills cover: hide it, or close it and move on. */
class SkillsCoverDialog(activity: Activity) : BaseDialog(activity) {
    private var onDismiss: (() -> Unit)? = null
    private var onHide: (() -> Unit)? = null

    fun setOnDismissCallback(callback: () -> Unit) {
        onDismiss = callback
    }

    fun setOnHideCallback(callback: () -> Unit) {
        onHide = callback
    }

    override fun getLayoutResId(): Int = R.layout.dialog_skills_cover

    override fun initViews() {
        // Not cancelable, so the only ways out are the two buttons below.
        setCancelable(false)
        findViewById<TextView>(R.id.tv_skills_hide).setOnClickListener {
            dismiss()
            onHide?.invoke()
        }
        findViewById<TextView>(R.id.tv_skills_close).setOnClickListener {
            dismiss()
            onDismiss?.invoke()
        }
    }
}
