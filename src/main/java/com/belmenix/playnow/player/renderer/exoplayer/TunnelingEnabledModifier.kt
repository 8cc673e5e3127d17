package com.belmenix.playnow.player.renderer.exoplayer

import q9.l_2

private class TunnelingEnabledModifier(private val enabled: Boolean) : (l_2.e_2) -> Unit {

    /**
     * The flag is passed as given, so false is applied as well as true.
     */
    override fun invoke(builder: l_2.e_2) {
        builder.w1(enabled)
    }
}
