/*
 * Sets the track selector's tunneling flag to the given value on each parameter builder it is
 * applied to.
 */
package com.belmenix.playnow.player.renderer.exoplayer

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector

private class TunnelingEnabledModifier(private val enabled: Boolean) : (DefaultTrackSelector.Parameters.Builder) -> Unit {

    override fun invoke(builder: DefaultTrackSelector.Parameters.Builder) {
        builder.setTunnelingEnabled(enabled)
    }
}
