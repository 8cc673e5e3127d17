package records

/**
 * The recording's step after its EPG entry resolved (MainActivity.playRecord): app.rating.SwitchedLambda
 * kind 7 (resolver, handler, recording) loads the watched bookmarks, sets the recording's position and
 * hands the play item to the handler (RecordPlaybackHandler).
 */
typealias RecordResolveCallback = app.rating.SwitchedLambda
