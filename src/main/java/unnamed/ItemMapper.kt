package unnamed

/**
 * Helper for mapping data type [T] to data type [K].
 *
 * Concrete implementation of this interface should define [map] and [createIterator] functions.
 */
@SinceKotlin("1.1")
interface ItemMapper<T, K> {
    /**
     * Retrieves the result of mapping data type [T] to data type [K].
     */
    fun map(item: T): K

    /**
     * Creates iterator of data type [T].
     */
    fun createIterator(): Iterator<T>
}
