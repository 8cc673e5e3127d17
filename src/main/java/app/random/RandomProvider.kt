/*
 * Adapts a java.util.Random to kotlin.random.Random by forwarding each draw to it.
 */
package app.random

import java.util.Random

/** A kotlin Random that draws every number from the java.util.Random that [random] gives. */
abstract class RandomProvider : kotlin.random.Random() {
    abstract val random: Random

    /**
     * Keeps the top bitCount bits of one nextInt. For bitCount 0 the mask (-0 shr 31) is 0, so the
     * result is 0 even though ushr(32) shifts by nothing.
     */
    override fun nextBits(bitCount: Int): Int =
        random.nextInt().ushr(32 - bitCount) and (-bitCount).shr(31)

    override fun nextInt(): Int = random.nextInt()

    override fun nextInt(until: Int): Int = random.nextInt(until)

    override fun nextLong(): Long = random.nextLong()

    override fun nextBoolean(): Boolean = random.nextBoolean()

    override fun nextDouble(): Double = random.nextDouble()

    override fun nextFloat(): Float = random.nextFloat()

    override fun nextBytes(array: ByteArray): ByteArray = array.also { random.nextBytes(it) }
}
