package playback

/** A video quality offered in the player settings (see tracks.PlayerSettingsItem). */
typealias PlayerSettingsItem = app.media2.VideoTrack
