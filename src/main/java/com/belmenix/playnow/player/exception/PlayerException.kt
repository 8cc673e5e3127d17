/*
 * A player failure tagged with a nullable item and play state; isFatal only chooses between the
 * two fixed messages.
 */
package com.belmenix.playnow.player.exception

import com.belmenix.playnow.player.entity.PlayItem
import com.belmenix.playnow.player.renderer.PlaybackProgress.PlayState

class PlayerException(
    val item: PlayItem?,
    val state: PlayState?,
    val isFatal: Boolean,
    cause: Throwable
) : Exception(if (isFatal) "Fatal player exception" else "Player exception", cause)
