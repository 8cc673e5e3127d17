package com.belmenix.playnow.player.renderer.exoplayer

import androidx.lifecycle.c0_2
import com.belmenix.common.math.Rational

private class AspectRatioObserver(
    private val liveData: c0_2<Rational?>
) : (Rational?) -> Unit {

    /**
     * Passes every value, null included, straight to liveData.
     */
    override fun invoke(rational: Rational?) {
        liveData.r(rational)
    }
}
