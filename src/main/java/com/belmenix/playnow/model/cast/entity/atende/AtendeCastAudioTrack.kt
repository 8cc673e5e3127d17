package com.belmenix.playnow.model.cast.entity.atende

import kotlinx.serialization.Serializable

/** An audio track the cast receiver reports; [id] is what SelectAudioTrack sends back to pick it. */
@Serializable
data class AtendeCastAudioTrack(
    val id: String,
    val language: String? = null,
    val label: String? = null,
)
