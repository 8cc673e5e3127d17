/*
 * Immutable, Java-serializable holder of four values of independent types, printed as a
 * parenthesized tuple.
 */
package com.belmenix.playnow.player.renderer.exoplayer

import java.io.Serializable

data class Quadruple<A, B, C, D>(
    val first: A,
    val second: B,
    val third: C,
    val fourth: D
) : Serializable {

    override fun toString(): String = "($first, $second, $third, $fourth)"
}
