/*
 * Wraps a string and forwards CharSequence calls and toString to it, so it reads as plain text.
 */
package com.belmenix.playnow.api.v2.common.dto

import kotlinx.serialization.Serializable

@Serializable
data class Name(
    val name: String,
) : CharSequence by name {
    override fun toString(): String = name
}
