/*
 * Returns the constant 4 each time it is invoked, as a function object.
 */
package com.belmenix.playnow.ui.tv.tv

object DallaVanDifferType : () -> Int {
    override fun invoke(): Int = 4
}
