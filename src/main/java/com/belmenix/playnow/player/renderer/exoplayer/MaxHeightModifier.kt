/*
 * Limits selected video to the given height with width unbounded: with 720, a 1920x1080 track
 * exceeds the limit.
 */
package com.belmenix.playnow.player.renderer.exoplayer

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector

private class MaxHeightModifier(private val height: Int) : (DefaultTrackSelector.Parameters.Builder) -> Unit {

    override fun invoke(builder: DefaultTrackSelector.Parameters.Builder) {
        builder.setMaxVideoSize(Int.MAX_VALUE, height)
    }
}
