/*
 * Declares the Retrofit endpoints for playlists, player configuration, DRM licenses and video
 * sessions, plus internal extension overloads that take enums instead of raw strings. The
 * extensions turn Video.Type or Drm.Type into the strings the interface sends, and they return the
 * same unexecuted Call. The videoSessionId goes as a query parameter on playlist and license calls
 * and as a path segment on prolong and stop.
 */
package com.belmenix.playnow.api.v2.player

import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

import com.belmenix.playnow.api.v2.common.dto.Video
import com.belmenix.playnow.api.v2.player.dto.Drm
import com.belmenix.playnow.api.v2.player.dto.PlayerConfiguration
import com.belmenix.playnow.api.v2.player.dto.Playlist
import com.belmenix.playnow.api.v2.player.dto.VideoSession
import com.belmenix.playnow.api.v2.roaming.RoamingHeader

import retrofit2.Call

interface PlayerController {

    @GET("products/{id}/playlist")
    @RoamingHeader
    fun getPlaylist(
        @Path("id") id: Long,
        @Query("type") type: String,
        @Query("videoSessionId") videoSessionId: String? = null,
        @Query("drmMultikey") drmMultikey: Boolean? = null,
        @Query("dai") dai: Boolean? = null
    ): Call<Playlist>

    @GET("products/{productId}/player/configuration")
    @RoamingHeader
    fun getPlayerConfiguration(
        @Path("productId") productId: Long,
        @Query("type") type: String
    ): Call<PlayerConfiguration>

    @GET("products/{productId}/player/configuration/continuous")
    @RoamingHeader
    fun getPlayerConfigurationContinuous(
        @Path("productId") productId: Long,
        @Query("type") type: String
    ): Call<PlayerConfiguration>

    /**
     * The response body is not mapped (Call<Void>). is4K is non-null, so it is always sent, as
     * false by default.
     */
    @POST("products/drm/{drmType}/{productId}")
    fun getDrmLicense(
        @Path("drmType") drmType: String,
        @Path("productId") productId: Long,
        @Query("type") type: Video.Type,
        @Query("videoSessionId") videoSessionId: String? = null,
        @Query("securityLevel") securityLevel: Video.SecurityLevel? = null,
        @Query("persistent") persistent: Boolean? = null,
        @Query("is4K") is4K: Boolean = false
    ): Call<Void>

    /**
     * Prolong (PUT) and stop (DELETE) share this path, and only prolong returns a VideoSession
     * body.
     */
    @PUT("products/videosession/{videoSessionId}")
    @RoamingHeader
    fun prolongVideoSession(
        @Path("videoSessionId") videoSessionId: String
    ): Call<VideoSession>

    @DELETE("products/videosession/{videoSessionId}")
    @RoamingHeader
    fun stopVideoSession(
        @Path("videoSessionId") videoSessionId: String
    ): Call<Void>
}

/**
 * Kotlin picks this overload when a Video.Type is passed, since the member accepts only a String.
 * It sends the enum's name, and unlike the member it has no default for videoSessionId.
 */
internal fun PlayerController.getPlaylist(
    id: Long,
    videoType: Video.Type,
    videoSessionId: String?,
    drmMultikey: Boolean? = null,
    dai: Boolean? = null
) = getPlaylist(
    id = id,
    type = videoType.name,
    videoSessionId = videoSessionId,
    drmMultikey = drmMultikey,
    dai = dai
)

internal fun PlayerController.getPlayerConfiguration(
    productId: Long,
    videoType: Video.Type
) = getPlayerConfiguration(
    productId = productId,
    type = videoType.name
)

internal fun PlayerController.getPlayerConfigurationContinuous(
    productId: Long,
    videoType: Video.Type
) = getPlayerConfigurationContinuous(
    productId = productId,
    type = videoType.name
)

/**
 * drmType goes in the path as the lowercased enum name, so an entry named ABC becomes abc.
 * videoType is forwarded as the enum itself.
 */
internal fun PlayerController.getDrmLicense(
    drmType: Drm.Type,
    productId: Long,
    videoType: Video.Type,
    videoSessionId: String? = null,
    securityLevel: Video.SecurityLevel? = null,
    persistent: Boolean? = null,
    is4K: Boolean = false
) = getDrmLicense(
    drmType = drmType.name.lowercase(),
    productId = productId,
    type = videoType,
    videoSessionId = videoSessionId,
    securityLevel = securityLevel,
    persistent = persistent,
    is4K = is4K
)
