/*
 * Reports true exactly when a play item is present, that is, non-null.
 */
package com.belmenix.playnow.player

import com.belmenix.playnow.player.entity.PlayItem

internal object IsPlayItemLoadedFunction : Function1<PlayItem?, Boolean> {
    override fun invoke(playItem: PlayItem?): Boolean = playItem != null
}
