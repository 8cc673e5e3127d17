package com.belmenix.playnow.player.renderer.exoplayer

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.belmenix.common.lifecycle.distinct
import com.belmenix.common.lifecycle.map
import com.belmenix.common.lifecycle.safeSetValue
import com.belmenix.common.lifecycle.update
import com.belmenix.common.log.Logger
import com.belmenix.common.util.concurrent.Background
import com.belmenix.playnow.player.renderer.exoplayer.ExoPlayerRenderer.PlayerViews

/**
 * Keeps registered player views in registration order.
 * The most recently registered player views are the current ones.
 */
internal class PlayerViewsQueue(
    private val logger: Logger
) {

    /**
     * Seeded with an empty list so the non-null assertion in registerPlayerViews has a list to
     * read.
     */
    private val playerViews: MutableLiveData<List<PlayerViews>> = MutableLiveData<List<PlayerViews>>().apply {
        safeSetValue(emptyList<PlayerViews>().filterNotNull())
    }

    /**
     * The most recently registered player views, or null when none are registered.
     */
    val currentPlayerViews: MediatorLiveData<PlayerViews?> = playerViews
        .map { it?.lastOrNull() }
        .distinct()

    init {
        // Both observers only log the queue size and the current entry.
        Background.runOnMainThread {
            playerViews.observeForever { logger.debug(TAG, "Player views queue: ${it?.size}") }
            currentPlayerViews.observeForever { logger.debug(TAG, "Current Player Views: $it") }
        }
    }

    fun registerPlayerViews(playerViews: PlayerViews) {
        logger.debug(TAG, "Register player views: $playerViews")
        // Re-registering views already queued moves them to the end, making them current again.
        this.playerViews.update { list ->
            list!!.filter { it != playerViews } + playerViews
        }
    }

    fun unregisterPlayerViews(playerViews: PlayerViews) {
        logger.debug(TAG, "Unregister player views: $playerViews")
        // Removing the last entry makes the previous registration current; unknown views leave the
        // list unchanged.
        this.playerViews.update { list ->
            list?.filter { it != playerViews }
        }
    }

    companion object {
        const val TAG = "n7.ExoPlayerViewsQueue"
    }
}
