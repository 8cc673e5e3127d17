/*
 * Serializable subtitle entry whose url is decoded and encoded through
 * SchemeRepairingHttpUrlSerializer as an OkHttp HttpUrl.
 */
package com.belmenix.playnow.api.v2.player.dto

import core.common.data.list.Item
import com.belmenix.playnow.model.serialization.SchemeRepairingHttpUrlSerializer
import okhttp3.HttpUrl
import kotlinx.serialization.Serializable

@Serializable
data class Subtitle(
    val id: Long,
    val language: String,
    @Serializable(SchemeRepairingHttpUrlSerializer::class) val url: HttpUrl
) : Item {
    /**
     * Exposes id as the Item key, so list identity follows the subtitle id.
     */
    override val key get() = id
}
