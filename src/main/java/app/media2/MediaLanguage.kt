/*
 * Turns a PlayerTracks language into a Locale and its three-letter code, or null.
 */
package app.media2

import java.util.Locale

public val MEDIA_SUPPORTED_SIZES: List<Int> = listOf(512, 1024, 2048)

fun PlayerTracks.toLocale(): Locale? = language?.let(::Locale)

fun PlayerTracks.toIso3Language(): String? = toLocale()?.getISO3Language()
