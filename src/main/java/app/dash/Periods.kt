package app.dash

import androidx.media3.exoplayer.dash.manifest.DashManifest
import androidx.media3.exoplayer.dash.manifest.Period

/** The manifest's periods in order. */
val DashManifest.periods: List<Period>
    get() = (0 until periodCount).map { getPeriod(it) }
