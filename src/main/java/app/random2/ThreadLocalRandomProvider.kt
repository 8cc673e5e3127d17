package app.random2

import java.util.Random
import java.util.concurrent.ThreadLocalRandom

/**
 * Each thread gets its own generator, so callers never share one Random.
 */
class ThreadLocalRandomProvider : app.random.RandomProvider() {
    /**
     * Returns a random object to compute random numbers on.
     * @return object which extends Random.
     */
    override val random: Random get() = ThreadLocalRandom.current()
}
