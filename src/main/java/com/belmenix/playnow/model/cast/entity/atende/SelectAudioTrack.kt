/*
 * Serializable message pairing an audio track id, encoded as "id", with a fixed action name.
 */
package com.belmenix.playnow.model.cast.entity.atende

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SelectAudioTrack(
    @SerialName("id")
    val audioId: String,
) {
    /**
     * Has a default, so kotlinx.serialization leaves it out of output unless encodeDefaults is
     * enabled.
     */
    val action: String = "switchAudioTrack"
}
