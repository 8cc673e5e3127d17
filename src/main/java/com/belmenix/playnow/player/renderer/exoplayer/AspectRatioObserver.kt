/*
 * Forwards every aspect ratio, null included, into the wrapped MediatorLiveData, so it must be
 * invoked on the main thread.
 */
package com.belmenix.playnow.player.renderer.exoplayer

import androidx.lifecycle.MediatorLiveData
import com.belmenix.common.math.Rational

private class AspectRatioObserver(
    private val liveData: MediatorLiveData<Rational?>
) : (Rational?) -> Unit {

    override fun invoke(rational: Rational?) {
        liveData.setValue(rational)
    }
}
