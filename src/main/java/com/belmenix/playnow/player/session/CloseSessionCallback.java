package com.belmenix.playnow.player.session;

import bookmarks.BookmarksSource;

import functions.UnaryFunction;

import app.playnow.callbacks.AgreementTextFormatter;

import coroutines.UnitValue;

import kotlin.Result;
import kotlin.coroutines.Continuation;

/**
 * Logs the close-session outcome twice, once raw and once as details, then resumes the waiting
 * coroutine with that outcome.
 */
public final class CloseSessionCallback
implements UnaryFunction {

    public final PlaybackSession session;
    public final String sessionId;
    public final Continuation continuation;

    public CloseSessionCallback(PlaybackSession playbackSession, String sessionId, kotlin.coroutines.i_2 continuation) {
        this.session = playbackSession;
        this.sessionId = sessionId;
        this.continuation = continuation;
    }

    @Override
    public final Object invoke(Object boxedResult) {
        Object outcome = ((Result) boxedResult).c();
        PlaybackSession playbackSession = this.session;
        BookmarksSource bookmarksSource = playbackSession.logger;
        String resultText = Result.b(outcome);
        String id = this.sessionId;
        String resultMessage = "Close session (id:" + id + ") result: " + resultText;
        bookmarksSource.log("n7.PlaybackSession", resultMessage, null);
        // A failure passes through unchanged, so the caller's coroutine resumes with the same
        // exception.
        boolean succeeded = !(outcome instanceof Result.Failure);
        String detailsMessage = succeeded ? AgreementTextFormatter.concat("Close session (id:", id, ") successfully set video session to inactive") : AgreementTextFormatter.concat("Close session (id:", id, ") failure set video session to active");
        bookmarksSource.log("n7.PlaybackSession.Details", detailsMessage, null);
        UnitValue unitValue = UnitValue.UNIT;
        // On success the Void payload becomes Unit, so the caller gets Unit instead of null.
        if (succeeded) {
            Void ignored = (Void) outcome;
            outcome = unitValue;
        }
        Result result = new Result(outcome);
        // Every invoke resumes the continuation, so this callback must run only once per close.
        this.continuation.resumeWith(result);
        return unitValue;
    }
}
