/*
 * Serializable version record whose major, minor and text fields each default to null when absent.
 */
package com.belmenix.playnow.api.v2.misc.dto

import kotlinx.serialization.Serializable

@Serializable
data class Version (
    val major: Int? = null,
    val minor: Int? = null,
    val version: String? = null
)
