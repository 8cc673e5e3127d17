package com.belmenix.playnow.player.renderer.exoplayer

import q9.l_2

private class MaxHeightModifier(private val height: Int) : (l_2.e_2) -> Unit {

    /**
     * Only the height is configurable; the first argument is always Int.MAX_VALUE.
     */
    override fun invoke(builder: l_2.e_2) {
        builder.M(Int.MAX_VALUE, height)
    }
}
