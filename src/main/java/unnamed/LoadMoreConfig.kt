/*
 * Holds a mutable default load-more view that starts as a SimpleLoadMoreView. After
 * setDefLoadMoreView replaces it, every later getDefLoadMoreView call returns the replacement.
 */
package unnamed

import com.chad.library.adapter.base.loadmore.BaseLoadMoreView as LoadMoreView
import com.chad.library.adapter.base.loadmore.SimpleLoadMoreView as DefaultLoadMoreView

object LoadMoreConfig {
    private var defLoadMoreView: LoadMoreView =
        DefaultLoadMoreView()

    @JvmStatic
    fun getDefLoadMoreView(): LoadMoreView {
        return defLoadMoreView
    }

    @JvmStatic
    fun setDefLoadMoreView(defLoadMoreView: LoadMoreView) {
        this.defLoadMoreView = defLoadMoreView
    }
}
