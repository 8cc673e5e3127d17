/*
 * Track choice for one video type: without stored values, audio is "pol", with no subtitles or
 * audio description.
 */
package com.belmenix.playnow.model.player

import kotlinx.serialization.Serializable

@Serializable
data class PreferredTracksData(
	val audioLanguage: String? = "pol",
	val subtitleLanguage: String? = null,
	val withAudioDescription: Boolean = false,
)
