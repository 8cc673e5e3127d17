/*
 * Wraps one PlayerViewModel so that its tracking event can be sent through a plain () -> Unit
 * value.
 */
package com.belmenix.playnow.ui.cast

import com.belmenix.playnow.ui.player.PlayerViewModel

/** Bound reference to [PlayerViewModel.sendTrackingEvent]. */
internal class SendTrackingEventFunction(private val receiver: PlayerViewModel) : () -> Unit {
    override fun invoke() {
        receiver.sendTrackingEvent()
    }
}
