/*
 * Status-bar helpers that change only the flags they need in the decor view's systemUiVisibility,
 * keeping the flags other code has set.
 */
package unnamed

import android.app.Activity
import android.graphics.Color
import android.view.View

/** The screens draw their own top bar under a transparent status bar. */
object LayoutUtils {
    private const val UNDER_STATUS_BAR = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE

    /**
     * Lets the screen reach under the status bar and pads its top bar by the bar's height.
     */
    fun fitStatusBar(topBar: View) {
        (topBar.context as? Activity)?.window?.let {
            it.statusBarColor = Color.TRANSPARENT
            it.decorView.systemUiVisibility = it.decorView.systemUiVisibility or UNDER_STATUS_BAR
        }
        val res = topBar.resources
        // getIdentifier returns 0 when the dimen isn't found; the height is then 0 and the padding
        // stays as it was.
        val id = res.getIdentifier("status_bar_height", "dimen", "android")
        val height = if (id > 0) res.getDimensionPixelSize(id) else 0
        // Adds to the existing padding: a 72 px bar and 10 px of top padding give 82 px, and
        // calling this twice adds the bar twice.
        topBar.setPadding(topBar.paddingLeft, topBar.paddingTop + height, topBar.paddingRight, topBar.paddingBottom)
    }

    /**
     * Dark status-bar icons over a light bar when [light] is true, light icons otherwise.
     */
    fun setLightStatusBar(activity: Activity, light: Boolean) {
        val decor = activity.window.decorView
        decor.systemUiVisibility = if (light) {
            decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            // Clears only the light-status-bar bit, leaving the layout flags set by fitStatusBar.
            decor.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
    }
}
