/*
 * Sets a view's click listener from a one-method callback, replacing any listener the view had.
 */
package unnamed

import android.view.View

object ClickBinder {
    fun interface ClickCallback {
        fun onClick()
    }

    fun bind(view: View, callback: ClickCallback) {
        view.setOnClickListener { callback.onClick() }
    }
}
