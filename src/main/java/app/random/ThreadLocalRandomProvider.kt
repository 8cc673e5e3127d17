/*
 * Each read of random returns the current value of a RandomThreadLocal built with 0.
 */
package app.random

import java.util.Random

class ThreadLocalRandomProvider :
    RandomProvider() {

    private val threadLocal = RandomThreadLocal(0)

    override val random: Random
        get() = threadLocal.get()
}
