/*
 * Hands each thread its own lazily created java.util.Random through a ThreadLocal.
 */
package unnamed

import java.util.Random

/** Thread-safe random source using ThreadLocal */
class RandomSource : PlatformRandom() {
    private val storage = object : ThreadLocal<Random>() {
        override fun initialValue() = Random()
    }

    override val current: Random
        get() = storage.get()
}
