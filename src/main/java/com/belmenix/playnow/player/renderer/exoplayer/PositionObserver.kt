package com.belmenix.playnow.player.renderer.exoplayer

import androidx.lifecycle.c0_2
import org.threeten.bp.Duration

private class PositionObserver(private val liveData: c0_2<Duration?>) : (Duration?) -> Unit {

    /**
     * Passes every value, null included, straight to liveData.
     */
    override fun invoke(duration: Duration?) {
        liveData.r(duration)
    }
}
