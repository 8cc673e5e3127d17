/*
 * Holds a label's numeric id and name as a kotlinx.serialization data class.
 */
package com.belmenix.playnow.api.v2.common.dto

import kotlinx.serialization.Serializable

@Serializable
data class TvodLabel(
    val id: Long,
    val name: String
)
