package com.belmenix.playnow.ui.common.util

import android.content.Context
import org.threeten.bp.Duration
import java.util.Locale

/** A playback position as a clock time: H:MM:SS when it has hours, else M:SS (for example 1:02:03, 4:05). */
fun formatPosition(context: Context, position: Duration): String {
    val seconds = position.seconds.coerceAtLeast(0)
    val hours = seconds / 3600
    val minutes = seconds % 3600 / 60
    val secs = seconds % 60
    val locale = context.resources.configuration.locales[0] ?: Locale.getDefault()
    return if (hours > 0) String.format(locale, "%d:%02d:%02d", hours, minutes, secs)
    else String.format(locale, "%d:%02d", minutes, secs)
}
