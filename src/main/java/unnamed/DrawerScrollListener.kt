/*
 * Forwards SlidingDrawer scroll start and end callbacks to suspend blocks, launching each one set
 * as a new coroutine in GlobalScope with the given context. The blocks can be set through the
 * public fields or the setters, which write the same fields.
 */
package unnamed

import android.widget.SlidingDrawer
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class DrawerScrollListener(@JvmField val context: CoroutineContext) : SlidingDrawer.OnDrawerScrollListener {

    @JvmField
    var scrollStartedListener: (suspend CoroutineScope.() -> Unit)? = null
    @JvmField
    var scrollEndedListener: (suspend CoroutineScope.() -> Unit)? = null

    override fun onScrollStarted() {
        // If no block is set, the callback does nothing. Launch returns at once, so the drawer
        // does not wait for the block.
        scrollStartedListener?.let { GlobalScope.launch(context, block = it) }
    }

    override fun onScrollEnded() {
        scrollEndedListener?.let { GlobalScope.launch(context, block = it) }
    }

    fun setScrollStartedListener(listener: suspend CoroutineScope.() -> Unit) {
        scrollStartedListener = listener
    }

    fun setScrollEndedListener(listener: suspend CoroutineScope.() -> Unit) {
        scrollEndedListener = listener
    }

}
