/*
 * Bound function reference that forwards a seek target, given as a Duration, to
 * PlayerViewModel.seekTo.
 */
package com.belmenix.playnow.ui.player.overlay.live

import com.belmenix.playnow.ui.player.PlayerViewModel
import kotlin.jvm.internal.FunctionReferenceImpl
import org.threeten.bp.Duration

internal class PlayerSeekFunction(
    arity: Int,
    boundReceiver: Any?,
    owner: Class<*>?,
    name: String?,
    signature: String?,
    flags: Int,
) : FunctionReferenceImpl(arity, boundReceiver, owner, name, signature, flags), (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        // The cast is non-null, so a null argument throws instead of reaching seekTo.
        invoke(p1 as Duration)
        return Unit
    }

    operator fun invoke(p0: Duration) {
        (receiver as PlayerViewModel).seekTo(p0)
    }
}
