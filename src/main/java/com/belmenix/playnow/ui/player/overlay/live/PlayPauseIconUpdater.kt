/*
 * Bound function reference that sets a LivePlayerOverlayController's play/pause icon to match a
 * PlayState.
 */
package com.belmenix.playnow.ui.player.overlay.live

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.belmenix.playnow.player.renderer.PlaybackProgress.PlayState
import kotlin.jvm.internal.FunctionReferenceImpl

internal class PlayPauseIconUpdater(
    arity: Int,
    boundReceiver: Any?,
    owner: Class<*>?,
    name: String?,
    signature: String?,
    flags: Int,
) : FunctionReferenceImpl(arity, boundReceiver, owner, name, signature, flags), (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        val iconBinding = (this.receiver as LivePlayerOverlayController).playPauseBinding
        // PLAYING selects secondDrawable; any other state, including null, selects firstDrawable.
        val newStateDrawable: Drawable? =
            (if (p1 as PlayState? == PlayState.PLAYING) iconBinding.secondDrawable else iconBinding.firstDrawable) as Drawable?
        val imageView = iconBinding.icon as ImageView

        // Comparing by reference skips redundant setImageDrawable calls when the icon already
        // shows the chosen drawable.
        if (imageView.drawable != newStateDrawable) {
            imageView.setImageDrawable(newStateDrawable)
        }
        return Unit
    }
}
