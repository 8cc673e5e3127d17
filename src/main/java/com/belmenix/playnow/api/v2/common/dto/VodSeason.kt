/*
 * Serializable season with an id, a number, an optional serial id and episode digests, which
 * default to empty.
 */
package com.belmenix.playnow.api.v2.common.dto

import kotlinx.serialization.Serializable

@Serializable
public data class VodSeason(
    val id: Long,
    val number: Long,
    val serialId: Long? = null,
    val episodes: List<VodEpisodeDigest> = emptyList()
)
