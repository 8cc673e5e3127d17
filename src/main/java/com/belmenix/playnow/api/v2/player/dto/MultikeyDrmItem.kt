/*
 * One serializable multikey DRM entry: a license URL tied to a maximum height, with optional
 * security level, hdcp and playreadySl values.
 */
package com.belmenix.playnow.api.v2.player.dto

import com.belmenix.playnow.model.serialization.SchemeRepairingHttpUrlSerializer
import kotlinx.serialization.Serializable
import okhttp3.HttpUrl

@Serializable
data class MultikeyDrmItem(
    val securityLevel: String? = null,
    val maxHeight: Int,
    @Serializable(with = SchemeRepairingHttpUrlSerializer::class)
    val src: HttpUrl,
    val hdcp: String? = null,
    val playreadySl: Int? = null
) {

    /**
     * Null fields print as "null", so securityLevel "A", maxHeight 1080 and hdcp null give "Ax1080
     * [null]".
     */
    fun desc() = "${securityLevel}x${maxHeight} [${hdcp}]"

    override fun toString() =
        "MultikeyDrmItem(\n\tsecurityLevel=$securityLevel\n\thdcp=$hdcp\n\tmaxHeight=$maxHeight\n\tsrc=$src\n\tplayreadySl=$playreadySl\n)"
}
