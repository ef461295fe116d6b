/*
 * Subclasses choose which generator current returns, and each call reads current afresh.
 */
package unnamed

import kotlin.random.Random

/** A kotlin.random.Random drawing from the java.util.Random that [current] gives. */
abstract class PlatformRandom : Random() {
    abstract val current: java.util.Random

    /**
     * Takes the top bitCount bits of a 32-bit draw: 8 gives nextInt() ushr 24, in 0..255. The mask
     * -bitCount shr 31 is all ones for 1..32 and 0 for 0, so 0 bits gives 0.
     */
    override fun nextBits(bitCount: Int): Int =
        (current.nextInt() ushr (32 - bitCount)) and (-bitCount shr 31)

    override fun nextInt(): Int = current.nextInt()

    override fun nextInt(until: Int): Int = current.nextInt(until)

    override fun nextLong(): Long = current.nextLong()

    override fun nextBoolean(): Boolean = current.nextBoolean()

    override fun nextDouble(): Double = current.nextDouble()

    override fun nextFloat(): Float = current.nextFloat()

    override fun nextBytes(array: ByteArray): ByteArray = array.also { current.nextBytes(it) }
}
