package com.belmenix.playnow.model.cast.entity.atende

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Encodes the bandwidth under the JSON key "profile", which defaults to "auto".
 */
@Serializable
data class SelectVideoTrack(
    @SerialName("profile") val videoBandwidth: String = "auto",
) {
    /**
     * Fixed body property; kotlinx.serialization omits default-valued properties unless
     * encodeDefaults is enabled.
     */
    val action: String = "switchProfile"
}
