/*
 * Serializable DRM description holding a license URL, an optional certificate URL and multikey
 * entries, with both URLs read and written through SchemeRepairingHttpUrlSerializer.
 */
package com.belmenix.playnow.api.v2.player.dto

import com.belmenix.playnow.model.serialization.SchemeRepairingHttpUrlSerializer
import kotlinx.serialization.Serializable
import okhttp3.HttpUrl

@Serializable
data class Drm(
    @Serializable(with = SchemeRepairingHttpUrlSerializer::class)
    val src: HttpUrl,
    @Serializable(with = SchemeRepairingHttpUrlSerializer::class)
    val cert: HttpUrl? = null,
    val multikey: List<MultikeyDrmItem> = emptyList()
) {

    /**
     * When the input has no multikey field, the list defaults to empty and this returns false.
     */
    fun isMultikey() = multikey.isNotEmpty()

    enum class Type {
        WIDEVINE,
        FAIRPLAY,
        PLAYREADY
    }

}
