package playback

import org.threeten.bp.Duration

/** A position in the played media, counted from its start; null when unknown. */
typealias PlaybackPosition = Duration?
