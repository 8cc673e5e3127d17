/*
 * Holds settings returned by the API as one kotlinx.serialization data class, with URL and id
 * fields decoded by custom serializers into OkHttp HttpUrl and Long values.
 */
package com.belmenix.playnow.api.v2.misc.dto

import com.belmenix.playnow.model.serialization.LongAsStringSerializer
import com.belmenix.playnow.model.serialization.NullIfInvalidHttpUrlSerializer
import kotlinx.serialization.Serializable
import okhttp3.HttpUrl

/**
 * Every property is nullable and defaults to null, so a JSON object that lacks any key still
 * decodes and leaves that property null; the plain Long and list fields use the built-in
 * serializers.
 */
@Serializable
data class ApiInfo(
    @Serializable(with = NullIfInvalidHttpUrlSerializer::class) val speedTestURL: HttpUrl? = null,
    @Serializable(with = NullIfInvalidHttpUrlSerializer::class) val redirTestURL: HttpUrl? = null,
    @Serializable(with = NullIfInvalidHttpUrlSerializer::class) val clearVodPlaylistURL: HttpUrl? = null,
    @Serializable(with = LongAsStringSerializer::class) val unencryptedVodId: Long? = null,
    @Serializable(with = NullIfInvalidHttpUrlSerializer::class) val encryptedVodPlaylistURL: HttpUrl? = null,
    @Serializable(with = LongAsStringSerializer::class) val encryptedVodId: Long? = null,
    val tvodValidityInHours: Long? = null,
    val amazonPoolingTimeout: Long? = null,
    val amazonPoolingCount: Long? = null,
    val adblockPopupVersion: Long? = null,
    val adblockPopupDelayInSeconds: Long? = null,
    val recordingExpirationDaysOptions: List<Int>? = null,
)
