/*
 * Forwards every duration, null included, into the wrapped MediatorLiveData, so it must be invoked
 * on the main thread.
 */
package com.belmenix.playnow.player.renderer.exoplayer

import androidx.lifecycle.MediatorLiveData
import org.threeten.bp.Duration

private class LengthObserver(
    private val liveData: MediatorLiveData<Duration?>
) : (Duration?) -> Unit {

    override fun invoke(duration: Duration?) {
        liveData.setValue(duration)
    }
}
