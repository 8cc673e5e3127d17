/*
 * Holds one video entry from the API, decoded with kotlinx.serialization; only id is required and
 * every other field falls back to null when absent. The url goes through a scheme-repairing
 * HttpUrl serializer, and Format is decoded by its own companion serializer rather than the
 * generated one.
 */
package com.belmenix.playnow.api.v2.common.dto

import com.belmenix.playnow.model.serialization.SchemeRepairingHttpUrlSerializer
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import okhttp3.HttpUrl

@Serializable
data class Video(
    val id: Long,
    val aspectWidth: Long? = null,
    val aspectHeight: Long? = null,
    val type: Type? = null,
    val format: Format? = null,
    val securityLevel: SecurityLevel? = null,
    @Serializable(with = SchemeRepairingHttpUrlSerializer::class) val url: HttpUrl? = null,
    val videoCodec: Codec? = null,
) {

    @Serializable
    enum class Type {
        TRAILER,
        MOVIE,
        LIVE,
        RECORDING,
        EPG_ITEM,
        SERIAL,
        DOWNLOAD,
    }

    @Serializable
    enum class Codec {
        AVC1,
        HEVC,

    }

    /**
     * The companion object below is itself the KSerializer named here.
     */
    @Serializable(with = Format.Companion::class)
    enum class Format {
        DASH,
        SS,
        HLS,
        MP4,
        UNKNOWN,
        /**
         * This semicolon ends the entry list so the companion can follow.
         */
        ;

        // Values not known to the app decode as UNKNOWN
        companion object : KSerializer<Format> by (BaseEnumSerializer(Format::class, UNKNOWN))
    }

    @Serializable
    enum class SecurityLevel {
        LOW,
        HIGH,
        L1,
        L2,
        L3,
    }

}
