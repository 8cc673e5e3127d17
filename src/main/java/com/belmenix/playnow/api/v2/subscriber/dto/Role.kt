/*
 * Serializable role with one required name; decoding fails when it is absent.
 */
package com.belmenix.playnow.api.v2.subscriber.dto

import kotlinx.serialization.Serializable

@Serializable
data class Role(
    val name: String
)
