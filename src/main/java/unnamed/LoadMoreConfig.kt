package unnamed

object LoadMoreConfig {
    /**
     * Shared default returned to every caller until setDefLoadMoreView replaces it.
     */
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
