/*
 * Describes one playable stream URL with optional aspect dimensions, codec, security level and CDN
 * type. The URL is decoded through SchemeRepairingHttpUrlSerializer, and the derived aspect ratio
 * is computed at construction and excluded from serialization.
 */
package com.belmenix.playnow.api.v2.player.dto

import com.belmenix.common.math.Rational
import com.belmenix.playnow.api.v2.common.dto.Video
import com.belmenix.playnow.model.serialization.SchemeRepairingHttpUrlSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import okhttp3.HttpUrl

@Serializable
data class Source(
    @Serializable(with = SchemeRepairingHttpUrlSerializer::class)
    val src: HttpUrl,
    val aspectWidth: Int? = null,
    val aspectHeight: Int? = null,
    val videoCodec: Video.Codec? = null,
    val securityLevel: SecurityLevel? = null,
    val cdnType: String? = null,
) {

    /** Null unless both [aspectWidth] and [aspectHeight] are known. */
    @Transient
    val aspectRatio: Rational? =
        if (aspectWidth != null && aspectHeight != null) Rational(aspectWidth, aspectHeight) else null

    enum class SecurityLevel { LOW, HIGH }

    companion object {
        /**
         * cdnType is a free-form string, so callers compare it against this constant.
         */
        const val CDN_TYPE_ATDS = "ATDS"
    }
}
