/*
 * An image record from JSON keeps its url, label, type and resolution as raw strings and converts
 * each to a typed value lazily, once per instance, on first access. A missing raw label, type or
 * resolution stays null, while text that matches no enum constant becomes UNKNOWN. forSize takes
 * the parsed url and rewrites four sizing query parameters. The companion functions return those
 * same cached values.
 */
package com.belmenix.playnow.api.v2.common.dto

import android.util.Log
import com.belmenix.playnow.model.serialization.SchemeRepairingHttpUrlSerializer
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import okhttp3.HttpUrl
import java.util.Locale

@Serializable
data class Image(
    val id: Long? = null,
    @SerialName("url") val rawUrl: String = "",
    @SerialName("label") val rawLabel: String? = null,
    @SerialName("type") val rawType: String? = null,
    @SerialName("resolution") val rawResolution: String? = null,
) {

    @Serializable(with = Label.Companion::class)
    enum class Label {
        L1X1_CL, L1X1_BW, L1X1_BRIGHT_LAYOUT, L7X3, L3X2, L16X9, L377X540, L1920X500, L5X4,
        L1180X292, L1920X286, LOGO_LEFTUP, LOGO_LEFTDOWN, L260X77, PC, MOBILE, ANDROID_TV,
        ANDROID_BOX, IOS, HORIZONTAL, UNKNOWN;

        companion object : KSerializer<Label> by BaseEnumSerializer(
            enumClass = Label::class,
            default = UNKNOWN
        ) {
            fun deserializeFromString(input: String): Label =
                try {
                    // Locale.ROOT keeps the uppercasing the same whatever the device language is,
                    // so a name such as "logo_leftup" still matches LOGO_LEFTUP. valueOf throws
                    // IllegalArgumentException when nothing matches.
                    Label.valueOf(input.uppercase(Locale.ROOT))
                } catch (e: IllegalArgumentException) {
                    UNKNOWN
                }
        }

    }

    @Serializable(with = Resolution.Companion::class)
    enum class Resolution {
        SM, MD, LG, XL, ANDROID_TV, ANDROID_BOX, IOS, UNKNOWN;

        companion object : KSerializer<Resolution> by BaseEnumSerializer(
            enumClass = Resolution::class,
            default = UNKNOWN
        )
    }

    @Serializable(with = Type.Companion::class)
    enum class Type {
        BILLBOARD, COVER, GALLERY, LOGO, SLIDES, POSTER, BANNER, PRESENTATION_LOGOTYPE,
        UNKNOWN;

        companion object : KSerializer<Type> by BaseEnumSerializer(
            enumClass = Type::class,
            default = UNKNOWN
        )

    }

    /**
     * Parsed only when first read and then cached, so forSize and every companion accessor share
     * one parsed url.
     */
    val url by lazy {
        SchemeRepairingHttpUrlSerializer.parse(rawUrl)
    }

    /**
     * Unlike type and resolution, an unrecognised label becomes UNKNOWN without being logged.
     */
    val label by lazy {
        rawLabel?.let { Label.deserializeFromString(it) }
    }

    val type by lazy {
        rawType?.let { type ->
            runCatching {
                Type.valueOf(type.uppercase(Locale.ROOT))
            }.onFailure {
                Log.e("n7.Image.Type", "$rawType")
            }.getOrDefault(Type.UNKNOWN)
        }
    }

    val resolution by lazy {
        rawResolution?.let {
            runCatching {
                Resolution.valueOf(it.uppercase(Locale.ROOT))
            }.onFailure {
                Log.e("n7.Image.Resolution", "$rawResolution")
            }.getOrDefault(Resolution.UNKNOWN)
        }
    }

    fun forSize(
        width: Int,
        height: Int
    ): HttpUrl {
        // A zero width or height returns the url unchanged, with none of the four parameters set.
        if (width == 0 || height == 0) return url

        // Greatest common divisor (Euclid) to reduce the size to its aspect ratio
        val gcd = generateSequence(width to height) { (size, remainder) ->
            if (remainder != 0) remainder to (size % remainder)
            else null
        }.last().first

        // For 1920x1080 the gcd sequence runs (1920,1080), (1080,840), (840,240), (240,120),
        // (120,0), so gcd is 120. That gives dstw=1920, dsth=1080, srcw=16 and srch=9.
        return url.newBuilder().run {
            // Each parameter is removed before it is added, so it appears exactly once even if the
            // source url already carried it.
            removeAllQueryParameters("dstw")
            addQueryParameter("dstw", width.toString())
            removeAllQueryParameters("dsth")
            addQueryParameter("dsth", height.toString())
            removeAllQueryParameters("srcw")
            addQueryParameter("srcw", (width / gcd).toString())
            removeAllQueryParameters("srch")
            addQueryParameter("srch", (height / gcd).toString())
            build()
        }
    }

    /** The lazy values under the names ImageSupplier calls. */
    companion object {
        @JvmStatic fun urlFromRaw(image: Image) = image.url
        @JvmStatic fun labelFromRaw(image: Image) = image.label
        @JvmStatic fun typeFromRaw(image: Image) = image.type
        @JvmStatic fun resolutionFromRaw(image: Image) = image.resolution
        /**
         * These four are aliases for the four functions above and return the same cached values.
         */
        @JvmStatic fun repairedUrl(image: Image) = image.url
        @JvmStatic fun parseLabel(image: Image) = image.label
        @JvmStatic fun parseType(image: Image) = image.type
        @JvmStatic fun parseResolution(image: Image) = image.resolution
    }
}
