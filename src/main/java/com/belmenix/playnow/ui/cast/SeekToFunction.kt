/*
 * Wraps one PlayerViewModel so that a seek can be passed around as a plain (Duration) -> Unit
 * value.
 */
package com.belmenix.playnow.ui.cast

import com.belmenix.playnow.ui.player.PlayerViewModel
import org.threeten.bp.Duration

/** Bound reference to [PlayerViewModel.seekTo]. */
internal class SeekToFunction(private val receiver: PlayerViewModel) : (Duration) -> Unit {
    override fun invoke(duration: Duration) {
        receiver.seekTo(duration)
    }
}
