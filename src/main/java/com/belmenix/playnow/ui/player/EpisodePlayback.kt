package com.belmenix.playnow.ui.player

import com.belmenix.playnow.player.entity.PlayItem
import com.belmenix.playnow.player.session.SessionConfig as PlaybackSessionConfig

/**
 * Plays the episode [iter] (EpisodeResultHandler's step) as the player's next-episode step does
 * (PlayerNavigationCallback kind 1: its tracking data, then the resolver's play item), then loads
 * that item; [callback] gets the config of the session it started in, or why it was not played.
 */
internal fun playEpisode(model: PlayerViewModel, iter: Any?, callback: (Result<PlaybackSessionConfig>) -> Unit) =
    PlayerNavigationCallback(model, { resolved ->
        resolved.onFailure { callback(Result.failure(it)) }.onSuccess { item ->
            model.play(item as PlayItem, false) { outcome ->
                if (outcome is Result<*>) callback(Result.failure(outcome.exceptionOrNull()!!))
                else if (outcome == true) model.player.session?.let { callback(Result.success(it.config)) }
            }
        }
    }, 1).invoke(iter)
