/*
 * Holds host, token and timings in seconds; the MS getters multiply by 1000L, so a beatTime of 30
 * gives 30000.
 */
package com.npaw.shared.core.nqs

open class Config(
    open val host: String = "",
    open val token: String? = null,
    open val pingTime: Int = 5,
    open val beatTime: Int = 30,
    open val sessionTime: Int = 120,
) {
    val beatTimeMS get() = beatTime * 1000L
    val pingTimeMS get() = pingTime * 1000L
}
