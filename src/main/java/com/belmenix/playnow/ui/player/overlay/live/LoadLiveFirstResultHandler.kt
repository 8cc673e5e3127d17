/*
 * Bound function reference passing a Result<PlayItem> to
 * LivePlayerOverlayFragment.onPlayItemResult.
 */
package com.belmenix.playnow.ui.player.overlay.live

import com.belmenix.playnow.player.entity.PlayItem
import kotlin.jvm.internal.FunctionReferenceImpl

internal class LoadLiveFirstResultHandler(
    arity: Int,
    boundReceiver: Any?,
    owner: Class<*>?,
    name: String?,
    signature: String?,
    flags: Int,
) : FunctionReferenceImpl(arity, boundReceiver, owner, name, signature, flags), (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        // Generics are erased, so only the Result type is checked at runtime, not that it holds a
        // PlayItem.
        @Suppress("UNCHECKED_CAST")
        (receiver as LivePlayerOverlayFragment).onPlayItemResult(p1 as Result<PlayItem>)
        return Unit
    }
}
