/*
 * Serializable error payload where message and description both default to null when absent.
 */
package com.belmenix.playnow.api.v2.subscriber.dto

import kotlinx.serialization.Serializable

@Serializable
data class AccessTokenError(
    val message: String? = null,
    val description: String? = null,
)
