/*
 * Bound function reference that passes a nullable TimeRange of Instants to the updateRange method
 * of a LivePlayerOverlayController's progress controller.
 */
package com.belmenix.playnow.ui.player.overlay.live

import org.threeten.bp.Instant
import app.time.TimeRange
import kotlin.jvm.internal.FunctionReferenceImpl

internal class VisibleRangeUpdater(
    arity: Int,
    boundReceiver: Any?,
    owner: Class<*>?,
    name: String?,
    signature: String?,
    flags: Int,
) : FunctionReferenceImpl(arity, boundReceiver, owner, name, signature, flags), (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        // Null is forwarded as is; only a non-TimeRange argument throws on the cast.
        invoke(p1 as TimeRange<Instant>?)
        return Unit
    }

    operator fun invoke(p0: TimeRange<Instant>?) {
        (receiver as LivePlayerOverlayController).progressController.updateRange(p0)
    }
}
