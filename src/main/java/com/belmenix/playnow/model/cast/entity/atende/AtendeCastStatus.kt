/*
 * Holds a cast playback status decoded with kotlinx.serialization: available profiles and audio
 * tracks, the active profile, and total and current position read from floating-point seconds.
 */
package com.belmenix.playnow.model.cast.entity.atende

import com.belmenix.playnow.model.cast.serialization.FloatingPointSecondsDurationSerializer
import kotlinx.serialization.Serializable
import org.threeten.bp.Duration

/**
 * Every property has a default, so absent keys decode to empty lists or null rather than failing.
 */
@Serializable
data class AtendeCastStatus constructor(
    val profiles: List<AtendeCastProfile> = emptyList(),
    val audio: List<AtendeCastAudioTrack> = emptyList(),
    val currentProfile: AtendeCastProfile? = null,
    @Serializable(with = FloatingPointSecondsDurationSerializer::class)
    val duration: Duration? = null,
    @Serializable(with = FloatingPointSecondsDurationSerializer::class)
    val currentTime: Duration? = null,
)
