/*
 * Bridges a close-session callback to a suspended caller: the outcome is logged under two tags,
 * then the waiting continuation resumes with it.
 */
package com.belmenix.playnow.player.session

import app.playnow.callbacks.AgreementTextFormatter
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class CloseSessionCallback(
    @JvmField val session: PlaybackSession,
    @JvmField val sessionId: String,
    @JvmField val continuation: Continuation<Result<Unit>>,
) : (Result<Void?>) -> Unit {

    override fun invoke(outcome: Result<Void?>) {
        val playbackSession = this.session
        val bookmarksSource = playbackSession.logger
        val resultText = outcome.toString()
        val id = this.sessionId
        val resultMessage = "Close session (id:$id) result: $resultText"
        bookmarksSource.log("n7.PlaybackSession", resultMessage, null)
        val succeeded = outcome.isSuccess
        // Only success or failure picks this detail text; the full outcome is already in the first
        // log line.
        val detailsMessage = if (succeeded) AgreementTextFormatter.concat("Close session (id:", id, ") successfully set video session to inactive") else AgreementTextFormatter.concat("Close session (id:", id, ") failure set video session to active")
        bookmarksSource.log("n7.PlaybackSession.Details", detailsMessage, null)
        // Mapping to Unit keeps a failure's exception for the resumed caller and drops a success's
        // null Void.
        val result: Result<Unit> = outcome.map { }
        // Resuming comes after both log lines; a continuation resumed twice throws, so each
        // callback instance serves one close.
        this.continuation.resume(result)
    }
}
