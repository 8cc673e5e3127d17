/*
 * Bound function reference that shows a Duration as the live progress of a
 * LivePlayerOverlayController's seek bar.
 */
package com.belmenix.playnow.ui.player.overlay.live

import kotlin.jvm.internal.FunctionReferenceImpl
import org.threeten.bp.Duration

internal class LiveProgressUpdater(
    arity: Int,
    boundReceiver: Any?,
    owner: Class<*>?,
    name: String?,
    signature: String?,
    flags: Int,
) : FunctionReferenceImpl(arity, boundReceiver, owner, name, signature, flags), (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        invoke(p1 as Duration?)
        return Unit
    }

    /**
     * Null becomes 0, and getSeconds drops any fraction, so 90.7 seconds gives 90.
     */
    operator fun invoke(p0: Duration?) {
        (receiver as LivePlayerOverlayController).progressController.seekBar.liveProgress =
            p0?.getSeconds()?.toInt() ?: 0
    }
}
