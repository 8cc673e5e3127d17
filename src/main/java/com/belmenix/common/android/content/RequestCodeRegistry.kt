/*
 * Hands out random codes from 0 to 65534, keeping each in a set so nextCode skips it until release
 * frees it; the companion keeps one registry per component key and a lazily created default.
 */
package com.belmenix.common.android.content

import kotlin.random.Random

class RequestCodeRegistry {
    private val usedCodes = hashSetOf<Int>()

    // Draws random codes and registers each one so it is not handed out again until released
    private val randomCodes: Iterator<Int> =
        generateSequence { Random.nextInt(0xFFFF) }
            .filter { usedCodes.add(it) }
            .iterator()

    fun nextCode(): Int = randomCodes.next()

    /**
     * Returns false if the code was never issued or was already released.
     */
    fun release(code: Int): Boolean = usedCodes.remove(code)

    companion object {
        private val lazyInstance = lazy { RequestCodeRegistry() }

        private val registries = hashMapOf<Any, RequestCodeRegistry>()

        fun forComponent(component: Any): RequestCodeRegistry =
            registries.getOrPut(component, ::RequestCodeRegistry)

        val Default: RequestCodeRegistry
            get() = lazyInstance.value
    }
}
