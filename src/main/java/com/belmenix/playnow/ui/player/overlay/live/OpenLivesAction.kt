/*
 * Bound function reference that marks lives as available in a LivePlayerOverlayFragment's current
 * overlay state.
 */
package com.belmenix.playnow.ui.player.overlay.live

import kotlin.jvm.internal.FunctionReferenceImpl

internal class OpenLivesAction(
    arity: Int,
    boundReceiver: Any?,
    owner: Class<*>?,
    name: String?,
    signature: String?,
    flags: Int,
) : FunctionReferenceImpl(arity, boundReceiver, owner, name, signature, flags), () -> Any? {
    override fun invoke(): Any? {
        (this.receiver as LivePlayerOverlayFragment)
            .currentOverlayStateLiveData
            .update {
                // copy keeps every other field of the state and changes only livesAvailable.
                it.copy(livesAvailable = true)
            }
        return Unit
    }
}
