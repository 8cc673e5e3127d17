/*
 * Describes one subscriber device as decoded by kotlinx.serialization, with both timestamps read
 * through PlayNowDateTimeSerializer. Nullable fields default to null and may be missing from the
 * input, while the rest are required. It exposes id through Identifiable and also implements
 * ListItem.
 */
package com.belmenix.playnow.api.v2.subscriber.dto

import app.list2.ListItem
import com.belmenix.playnow.model.serialization.PlayNowDateTimeSerializer
import common.core.base.model.Identifiable
import kotlinx.serialization.Serializable
import org.threeten.bp.ZonedDateTime

@Serializable
data class Device(
    override val id: Long,
    val uid: String,
    val agent: String,
    val maker: String? = null,
    val os: String,
    val osVersion: String,
    val lastLoggedIp: String? = null,
    @Serializable(with = PlayNowDateTimeSerializer::class)
    val createdAt: ZonedDateTime? = null,
    @Serializable(with = PlayNowDateTimeSerializer::class)
    val lastLoggedAt: ZonedDateTime,
    val platform: Platform,
) : Identifiable<Long>, ListItem {

    /**
     * Values are matched by constant name exactly, so renaming a constant changes the string it
     * expects.
     */
    @Serializable
    enum class Platform {
        ANDROID,
        IOS,
        APPLE_TV,
        BROWSER,
        ANDROID_TV,
        ANDROID_TV_V2,
        ANDROID_BOX,
        ANDROID_BOX_V2,
        SMART_TV,
        LG,
        SAMSUNG
    }
}
