package com.belmenix.playnow.ui

/** A host that can bring the cast controller screen to the front (MainActivity). */
interface CastControllerHost {
    fun showCastControllerMainFragment()
}
