/*
 * Zero-argument bound function reference that calls sendTrackingEvent on its PlayerViewModel
 * receiver and returns Unit, so it fits wherever a () -> Any? callback is expected.
 */
package com.belmenix.playnow.ui.player.overlay.live

import com.belmenix.playnow.ui.player.PlayerViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

internal class SendTrackingEventAction(
    arity: Int,
    boundReceiver: Any?,
    owner: Class<*>?,
    name: String?,
    signature: String?,
    flags: Int,
) : FunctionReferenceImpl(arity, boundReceiver, owner, name, signature, flags), () -> Any? {
    override fun invoke(): Any? {
        (this.receiver as PlayerViewModel).sendTrackingEvent()
        return Unit
    }
}
