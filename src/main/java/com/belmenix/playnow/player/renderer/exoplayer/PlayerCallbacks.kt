package com.belmenix.playnow.player.renderer.exoplayer

import com.google.android.exoplayer2.upstream.BandwidthMeter

/**
 * What the host of an [ExoPlayerRenderer] may supply: its own bandwidth meter (the player's
 * default one is used otherwise) and a call when playback is paused.
 */
interface PlayerCallbacks {
    val bandwidthMeter: BandwidthMeter?

    fun onPause()
}
