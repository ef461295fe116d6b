/*
 * Joins the parts with no separator: the three parts in the example give "lx_done_number_xc_1".
 */
package unnamed

object KeyUtils {
    /** The statistics key: the three parts in order, e.g. "lx_done_number" + "_xc_" + 1. */
    fun buildKey(prefix: String, infix: String, subject: Int): String = "$prefix$infix$subject"
}
