package app.fragmentresult

import component.registry.IdSetHolder
import kotlin.random.Random

/**
 * Hands out free request codes (0..65534) of this holder: each drawn code is taken into ids, so it
 * is not handed out again until its result frees it.
 */
val IdSetHolder.iterator: Iterator<Int>
    get() = generateSequence { Random.nextInt(0xFFFF) }.filter { ids.add(it) }.iterator()
