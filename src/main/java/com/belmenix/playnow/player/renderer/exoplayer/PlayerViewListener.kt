/*
 * Hands updatePlayerViews the views held in the shared Ref plus the new ones, and only then stores
 * the new ones, so the next call sees them as previous.
 */
package com.belmenix.playnow.player.renderer.exoplayer

import kotlin.jvm.internal.Ref

private class PlayerViewListener(
    private val renderer: ExoPlayerRenderer,
    private val previousPlayerViews: Ref.ObjectRef<ExoPlayerRenderer.PlayerViews?>
) : (ExoPlayerRenderer.PlayerViews?) -> Unit {

    override fun invoke(playerViews: ExoPlayerRenderer.PlayerViews?) {
        renderer.updatePlayerViews(previousPlayerViews.element, playerViews)
        previousPlayerViews.element = playerViews
    }
}
