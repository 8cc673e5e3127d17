/*
 * Chooses between resuming and replaying, based on the session prolong result.
 */
package com.belmenix.playnow.ui.player

import com.belmenix.playnow.player.session.PlaybackSession
import com.belmenix.playnow.player.session.PlaybackSessionController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** Prolongs [session]; on success resumes playback, otherwise replays the current item from the last position. */
internal suspend fun PlayerActivity.resumeProlongingSession(session: PlaybackSessionController) {
when (session.prolong()) {
    // Resume is launched on the main dispatcher in a fresh scope that is not tied to the caller's.
    PlaybackSession.ProlongResult.OK -> CoroutineScope(Job() + Dispatchers.Main).launch {
        resumePlayer()
    }
    else -> {
        // Any result other than OK replays the current item from lastPosition; with no current
        // item nothing happens.
        currentPlayItem?.let {
            playerViewModel.play(it.copy(position = lastPosition), true) { error -> handlePlayError(error) }
        }
    }
}
}
