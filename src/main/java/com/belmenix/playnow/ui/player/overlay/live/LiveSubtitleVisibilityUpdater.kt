/*
 * Bound function reference that shows or hides a LivePlayerOverlayController's subtitle view from
 * a Boolean.
 */
package com.belmenix.playnow.ui.player.overlay.live

import android.view.View
import kotlin.jvm.internal.FunctionReferenceImpl

internal class LiveSubtitleVisibilityUpdater(
    arity: Int,
    boundReceiver: Any?,
    owner: Class<*>?,
    name: String?,
    signature: String?,
    flags: Int,
) : FunctionReferenceImpl(arity, boundReceiver, owner, name, signature, flags), (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        (receiver as LivePlayerOverlayController).subtitleView.visibility = when {
            // Only true shows the view; false and null both give GONE, which also removes it from
            // layout.
            p1 as Boolean? == true -> View.VISIBLE
            else -> View.GONE
        }
        return Unit
    }
}
