package com.belmenix.playnow.player.session

/**
 * What the player screen may do with the running playback session: prolong it when playback
 * resumes.
 */
internal interface PlaybackSessionController {
    suspend fun prolong(): PlaybackSession.ProlongResult
}
