/*
 * Bound function reference that applies a new Duration as the seek bar maximum and the end label
 * text of a LivePlayerOverlayController's progress controller.
 */
package com.belmenix.playnow.ui.player.overlay.live

import kotlin.jvm.internal.FunctionReferenceImpl
import org.threeten.bp.Duration

internal class LiveSeekBarDurationUpdater(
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

    operator fun invoke(p0: Duration?) {
        val progress = (receiver as LivePlayerOverlayController).progressController
        // Skipped while progress.active is true; a null active flag counts as inactive, so the
        // update still applies.
        if (progress.active != true) {
            // A null duration sets the maximum to 0.
            val seekValue: Int = p0?.getSeconds()?.toInt() ?: 0

            progress.seekBar.setMax(seekValue)
            progress.endLabel.text = progress.formatDuration(p0)
        }
    }
}
