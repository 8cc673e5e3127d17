/*
 * Serializable map from a video-type key to the preferred audio and subtitle tracks, with value
 * equality written by hand.
 */
package com.belmenix.playnow.model.player

import kotlinx.serialization.Serializable

@Serializable
class PreferredTracks(
	val dataByVideoType: Map<String, PreferredTracksData>
) {
	/**
	 * Two instances are equal exactly when their maps hold equal entries, which matches hashCode
	 * below.
	 */
	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is PreferredTracks) return false
		if (dataByVideoType != other.dataByVideoType) return false
		return true
	}

	override fun hashCode(): Int {
		return dataByVideoType.hashCode()
	}

	override fun toString(): String {
		return "PreferredTracks(dataByVideoType=$dataByVideoType)"
	}
}
