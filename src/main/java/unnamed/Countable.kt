/*
 * A contract for objects that report a count and can reset it.
 */
package unnamed

interface Countable {
    fun getCount(): Int
    fun reset()
}
